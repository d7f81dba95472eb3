/*
 * Handles one group's info. It caches the name and first head image URL in preferences, stores the
 * info in groupInfoMap, and refreshes the friend entry, the group view and the chat list. It then
 * posts a task on the main handler that completes the callbacks waiting for this group. A failure
 * posts the failure task instead.
 */
package com.alnevio.online.extendlib.correspondence;

import ZXIN.GroupInfo;

import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.online.utils.PreferenceUtils;

class GroupInfoCallBack implements OnGetGroupInfoListener
{
	final ConnectManager connectManager;
	final long groupId;
	GroupInfoCallBack(ConnectManager connectManager, long groupId)
	{
		this.connectManager = connectManager;
		this.groupId = groupId;
	}

	@Override
	public void onFailed(String errorMsg)
	{
		connectManager.mainHandler.post(new NotifyGroupInfoFailedTask(this, errorMsg));
	}

	@Override
	public void onSuccessed(GroupInfo grpInfo, String version)
	{
		String headUrl = null;
		// headUrl stays null when the group has no head images, and that null is then stored under
		// the icon key.
		if(grpInfo.grpHeadImageUrls != null && grpInfo.grpHeadImageUrls.length != 0)
		{
			headUrl = grpInfo.grpHeadImageUrls[0];
		}
		PreferenceUtils.getInstance(connectManager.context).putString("grp_name"+groupId, grpInfo.grpName);
		PreferenceUtils.getInstance(connectManager.context).putString("grp_icon"+groupId, headUrl);
		
		//保存群信息
		connectManager.groupInfoMap.put(groupId, grpInfo);
		
		connectManager.postFriendRefresh(groupId);
		
		connectManager.refreshGroupView();
		//更新聊天列表
		connectManager.updateChatList();
		connectManager.mainHandler.post(new NotifyGroupInfoSuccessTask(this));
	}
}
