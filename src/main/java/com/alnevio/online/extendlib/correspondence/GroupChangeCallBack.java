package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.CallBack;

/**
 * After a group is renamed, gets a new head, gains or loses members, the group is fetched again into
 * groupInfoMap before the caller is told, as selectGroupInfoById tells its callers.
 */
class GroupChangeCallBack implements CallBack
{
	final ConnectManager manager;
	final long groupId;
	final CallBack callBack;
	GroupChangeCallBack(ConnectManager manager, long groupId, CallBack callBack)
	{
		this.manager = manager;
		this.groupId = groupId;
		this.callBack = callBack;
	}
	@Override
	public void onSuccessed()
	{
		manager.selectGroupInfoById(groupId, callBack);
	}
	@Override
	public void onFailed(String error)
	{
		if (callBack != null)
			callBack.onFailed(error);
	}
}
