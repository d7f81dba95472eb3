/*
 * Handles the server's answer to a single add-friend request sent from the recommend dialog: it
 * removes that user's id from the dialog's shared pending map, and once the map is empty it
 * announces a friend-list change and closes the dialog.
 */
package com.alnevio.online.widget;

import ZXIN.FriendInfo;

import com.alnevio.correspondence.interfaces.CallBack;

class AddFriendCallBack implements CallBack{

	private final RecommendDialog dialog;
	final long userId;
	AddFriendCallBack(RecommendDialog recommendDialog, long k){
		dialog = recommendDialog;
		this.userId = k;
	}
	
	@Override
	public void onFailed(String result) {
		dialog.pendingAdds.remove(userId);
		// A failed request counts toward finishing just like a success, so the dialog still closes
		// after the last answer. For example, with three ids pending, it closes after the third
		// reply.
		if (dialog.pendingAdds.size() == 0){
			dialog.connectManager.notificationFriendListChange(true);
			dialog.dismiss();
		}
	}

	@Override
	public void onSuccessed() {
		// On success the friend is added to the local list at once, with an empty name and 0 for
		// the third field.
		FriendInfo fi = new FriendInfo(userId, "", 0L);
		dialog.connectManager.getFriendsList().add(fi);
		dialog.pendingAdds.remove(fi.friendId);
		if (dialog.pendingAdds.size() == 0){
			dialog.connectManager.notificationFriendListChange(true);
			dialog.dismiss();
		}
	}
	
}
