/*
 * Turns a batch id request into a text send. On success the first returned id goes to the
 * manager's sendTextMsg for targetId together with the same callback, so the caller hears the
 * result of the send. On failure the callback gets the error with a fixed prefix.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.OnGetBatchCTalkInnerIDListener;
import com.alnevio.interfaces.OnResultCallBack;

class BatchInnerIdListener implements OnGetBatchCTalkInnerIDListener
{
	final BuiltConnectManager manager;
	final String targetId;
	final OnResultCallBack callBack;
	BatchInnerIdListener(BuiltConnectManager manager, String targetId, OnResultCallBack callBack)
	{
		this.manager = manager;
		this.targetId = targetId;
		this.callBack = callBack;
	}

	@Override
	public void onGetBatchCTalkInnerFailed(String errorMsg) 
	{
		if(callBack != null)
		{
			callBack.onFailed("onGetBatchCTalkInnerFailed "+errorMsg);
		}
	}

	@Override
	public void onGetBatchCTalkInnerSuccessed(long[] msgids)
	{
		// Only msgids[0] is used; any further ids in the batch are not read.
		manager.sendTextMsg(targetId, msgids[0], callBack);
	}
	
}
