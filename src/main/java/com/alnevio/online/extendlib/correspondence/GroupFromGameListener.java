/*
 * On success, stores the looked-up group id as the manager's curGroupId and notifies listeners; on
 * failure, requests it again with this same listener.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.OnGetGroupInfoFromGameListener;

class GroupFromGameListener implements OnGetGroupInfoFromGameListener
{
	final BuiltConnectManager manager;

	GroupFromGameListener(BuiltConnectManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onGetGrpFromGameFailed(String msg) 
	{
		// Retries only while retryCount is under 5, no connect is in progress and a chat manager
		// exists. Once ResetRecorderThread nulls chatManager, the retries stop.
		if(manager.retryCount < 5 && !manager.connecting)
		{
			if(manager.chatManager != null)
			{
				manager.requestGroupInfo(this);
			}
		}
	}
	
	@Override
	public void onGetGrpFromGameSuccessed(long gid) 
	{
		manager.curGroupId = gid;
		manager.notificationGetBuiltGroupId(manager.curGroupId);
	}
}
