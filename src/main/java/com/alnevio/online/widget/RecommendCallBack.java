/*
 * Reacts to a request for a new batch of recommended friends: on success it copies the batch into
 * the dialog's friend list and asks the UI thread to refresh the grid, and on failure it only logs
 * the result.
 */
package com.alnevio.online.widget;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.utils.Logger;

import java.util.ArrayList;

class RecommendCallBack implements CallBack{
	final RecommendDialog dialog;
	RecommendCallBack(RecommendDialog recommendDialog){
		this.dialog = recommendDialog;
	}
	
	@Override
	public void onFailed(String result) {
		Logger.log("换一批推荐好友获取失败！" + result);
	}

	@Override
	public void onSuccessed() {
		ArrayList recommendFriends = dialog.connectManager.getRecommendFriendsList();
		// An empty batch leaves the current list and grid as they are.
		if (recommendFriends.size() > 0){
			dialog.friends.clear();
			dialog.friends.addAll(recommendFriends);
			if (dialog.friends.size() > 0){
				// Android only lets adapters notify their views on the UI thread, so the refresh
				// is posted there.
				dialog.activity.runOnUiThread(new RefreshRunnable(this));
			}
			Logger.log("换一批推荐好友获取成功！" + recommendFriends.size() + "  " + dialog.friends.size());
		}
	}
		
}
