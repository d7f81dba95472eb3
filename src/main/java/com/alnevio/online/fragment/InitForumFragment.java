/*
 * Opens a forum page in WebViewFragment and closes its own activity. The URL is the "linkUrl"
 * argument if non-empty, else the forum URL of the cached GameInfo. With neither, a cancellable
 * progress dialog shows and InitLoadThread starts with this fragment; cancelling the dialog
 * finishes the activity.
 */
package com.alnevio.online.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;

import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;

public class InitForumFragment extends BaseFragment implements OnCancelListener {

	Runnable failureTask = new InitFailureRunnable(this);
	ProgressDialog loadingDialog;
	SdkState userSession;

	private void openForumLink(String linkUrl) {
		if (!StringUtils.isEmpty(linkUrl)) {
			openWebPage(linkUrl);
		} else {
			userSession = SdkState.getInstance();
			GameInfo gameInfo = userSession.getGameInfo();
			if (gameInfo != null) {
				openWebPage(gameInfo.getForumUrl());
			} else {
				loadingDialog = new ProgressDialog(activity);
				loadingDialog.setOnCancelListener(this);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setMessage(StringResource.get("loading"));
				loadingDialog.show();
				new InitLoadThread(this).start();
			}
		}
	}

	final void openWebPage(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		startBaseFragment(WebViewFragment.class, args);
		activity.finish();
	}

	@Override
	public void onCancel(DialogInterface arg0) {
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		// Without arguments linkUrl stays empty and the cached GameInfo is tried.
		String linkUrl = "";
		if (args != null) {
			linkUrl = args.getString("linkUrl");
		}
		openForumLink(linkUrl);
	}

	@Override
	public void onDestroy() {
		// An open dialog is dismissed before the fragment goes away, so it does not outlive the
		// screen.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

}
