/*
 * Finishes joining a voice group. On success it sets up the shared voice player, records the group
 * as the manager's voiceGroupId, gives the listener a new recorder for that group and registers
 * the group message listener. On failure it logs the error and forwards it.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.interfaces.OnStartVoiceChatListener;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.VoicePlayManager;

class JoinVoiceGroupCallBack implements CallBack
{
	final BuiltConnectManager manager;
	final long groupId;
	final OnStartVoiceChatListener listener;
	JoinVoiceGroupCallBack(BuiltConnectManager manager, long groupId, OnStartVoiceChatListener listener)
	{
		this.manager = manager;
		this.groupId = groupId;
		this.listener = listener;
	}
	
	@Override
	public void onFailed(String errorMessage) 
	{
		Logger.log("startVoiceChat joinGroup[" + groupId + "]" + "onFailed("+errorMessage+")");
		if(this.listener != null)
		{
			this.listener.onFailed(errorMessage);
		}
	}

	@Override
	public void onSuccessed() 
	{
		Logger.log("startVoiceChat joinGroup["+groupId+"]onSuccessed");
		if(manager.voiceChatHelper == null)
		{
			manager.voiceChatHelper = new VoicePlayManager();
		}
		manager.voiceChatHelper.setListener(manager.voiceCallBackListener);
		manager.voiceChatHelper.setDeleteAfterPlay(true);
		// Set before the recorder is created and the message listener is registered, since both
		// read voiceGroupId.
		manager.voiceGroupId = groupId;
		if(listener != null)
		{
			// The previous recorder is stopped before its reference is replaced.
			if(manager.mediaRecorder != null)
			{
				manager.mediaRecorder.stopRecording(false);
			}
			manager.mediaRecorder = SocialManager.getMediaRecorderUtil(manager.context, manager, manager.voiceGroupId);
			listener.onSucceed(manager.mediaRecorder);
		}
		manager.registerOnGroupMessageCallBack(manager.voiceGroupId, manager.groupMessageListener);
	}
}
