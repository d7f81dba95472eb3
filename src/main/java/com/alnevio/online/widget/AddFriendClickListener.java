/*
 * Handles taps on the dialog's add button by sending add requests for the checked grid entries, or
 * by showing a toast when nothing is checked.
 */
package com.alnevio.online.widget;

import android.view.View;
import android.widget.Toast;

import com.alnevio.online.utils.StringResource;

class AddFriendClickListener implements View.OnClickListener {
	final RecommendDialog dialog;

	AddFriendClickListener(RecommendDialog recommendDialog) {
		this.dialog = recommendDialog;
	}

	@Override
	public void onClick(View arg0) {
		// Taps do nothing while the adapter is null, which means no recommendations have been set
		// yet.
		if (dialog.adapter != null){
			if (dialog.adapter.selectedIds.size() == 0){
				Toast.makeText(dialog.activity, StringResource.get("no_selected"), Toast.LENGTH_SHORT).show();
			}
			else{
				dialog.addFriends(dialog.adapter.selectedIds);
			}
		}
	}
}
