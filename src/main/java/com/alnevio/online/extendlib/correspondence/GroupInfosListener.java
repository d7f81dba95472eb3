/*
 * Merges a full group info list into groupInfoMap, keyed by grpId, and reports the outcome through
 * tasks posted on the main handler.
 */
package com.alnevio.online.extendlib.correspondence;

import ZXIN.GroupInfo;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnGetGroupInfosListener;
import com.alnevio.online.utils.StringUtils;

class GroupInfosListener implements OnGetGroupInfosListener
{
	final ConnectManager connectManager;
	final CallBack callBack;
	/**
	 * Starts empty, so the first reply that carries any other version can clear the map.
	 */
	private String lastVersion;
	GroupInfosListener(ConnectManager connectManager, CallBack callBack)
	{
		this.connectManager = connectManager;
		this.callBack = callBack;
		this.lastVersion = "";
	}
	
	@Override
	public void onFailed(final String errorMsg)
	{
		if(this.callBack != null)
		{
			connectManager.mainHandler.post(new FailureNotifier(this, errorMsg));
		}
	}

	@Override
	public void onSuccessed(GroupInfo[] infoList, String version) 
	{
		// The map is cleared only when the version changed and the new list has entries; an empty
		// or null list keeps the old entries.
		if(!StringUtils.isEqual(this.lastVersion, version))
		{
			if(infoList != null && infoList.length > 0)
			{
				connectManager.groupInfoMap.clear();
			}
		}
		
		if(infoList != null)
		{
			for(GroupInfo grpInfo: infoList)
			{
				this.connectManager.groupInfoMap.put(grpInfo.grpId, grpInfo);
			}
			connectManager.refreshGroupView();
		}
		// Success is posted even when infoList is null. lastVersion is updated only after the
		// merge.
		connectManager.mainHandler.post(new SuccessNotifier(this));
		this.lastVersion = version;
	}
}
