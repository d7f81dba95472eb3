package com.alnevio.online.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.listener.GoodsStatusListener;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.type.PlatformType;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.UmengStats;

import java.util.List;

public class ShopFragment extends WebViewFragment implements
		DialogInterface.OnClickListener, View.OnClickListener, GoodsStatusListener {
	List goodsList = null;
	Dialog filterDialog;
	Runnable loadGoodsTask = new ShopLoadRunnable(this);

	private void updateHtmlStatus(long emojiId, int status, int emojiType) {
		Logger.log("chageHtmlStatus:" + emojiId + "|" + status);
		post(new ShopDownloadRunnable(this, emojiId, status, emojiType));
	}

	// Gives the back click listener access to the base class's back handling.
	static void callSuperBackPressed(ShopFragment fragment) {
		fragment.superBackPressed();
	}

	static void changeHtmlStatus(ShopFragment fragment, long emojiId, int status, int emojiType) {
		fragment.updateHtmlStatus(emojiId, status, emojiType);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		if (url.contains(
				"http://shop.social.example/socialservice/shopIndex.do")) {
			titleActionText.setVisibility(View.VISIBLE);
		} else {
			titleActionText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStatusChanged(EmojiType et, long emojiId, String path) {
		updateHtmlStatus(emojiId, 1, et.getCode());
	}

	@Override
	public void onBackPressed() {
		activity.finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			url = "http://shop.social.example/socialservice/shopIndex.do?osType="
					+ PlatformType.ANDROID.getCode()
					+ "&sdkUserPriId="
					+ userManager.getUser().getSdkUserId();
		} else {
			url = "http://shop.social.example/socialservice/shopIndex.do?osType="
					+ PlatformType.ANDROID.getCode()
					+ "&sdkUserPriId="
					+ userManager.getUser().getSdkUserId()
					+ "&productPriId="
					+ ((GameInfo) goodsList.get(which - 1)).getProductId();
		}
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		if (view == titleActionText) {
			UmengStats.reportEvent(activity, "Click_screening_confirmed");
			if (goodsList == null) {
				Toast.makeText(activity,
						StringResource.get("get_data_err"), Toast.LENGTH_LONG)
						.show();

				new Thread(loadGoodsTask).start();
			}
			if (filterDialog != null && !filterDialog.isShowing()) {

				filterDialog.show();

			}
		}
	}

	private SdkState userManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		userManager = SdkState.getInstance();
		readArguments = false;
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			url = args.getString("key-url");
		}
		if (StringUtils.isEmpty(url)) {
			url = "http://shop.social.example/socialservice/shopIndex.do?osType="
					+ PlatformType.ANDROID.getCode()
					+ "&sdkUserPriId="
					+ SocialManager.getLoginUserId();
		}
		userManager.addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		userManager.removeListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		webView.addJavascriptInterface(new ShopFragment$JavascriptInterfaceObject(this),
				"social");
		super.onViewCreated(view, savedInstanceState);
		setTitle2(StringResource.get("game_shop"));
		backButtonLayout.setOnClickListener(new ShopBackClickListener(this));
		titleActionText.setText(StringResource.get("shop_filter"));
		titleActionText.setVisibility(View.VISIBLE);
		titleActionText.setOnClickListener(this);
		new Thread(loadGoodsTask).start();
	}

	private void superBackPressed() {
		super.onBackPressed();
	}

}
