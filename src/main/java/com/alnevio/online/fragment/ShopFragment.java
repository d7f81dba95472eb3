/*
 * Shows the shop page in a WebView, opening the URL passed as "key-url" or, when that is empty,
 * the shop index for the logged-in user. It also registers a JavaScript bridge named "social" that
 * the page uses to ask about item downloads, start them, report stats events and show toasts.
 * loadGoodsTask starts on a new thread in onViewCreated, and again from the filter button while
 * goodsList is still null. Picking an entry in the filter dialog reloads the index, adding a
 * productPriId when the pick is not the first entry. Goods status changes arrive through the
 * SdkState listener, which is added in onCreate and removed in onDestroy, and each one is posted
 * as a ShopDownloadRunnable.
 */
package com.alnevio.online.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alnevio.SocialManager;
import com.alnevio.SocialConfig;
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
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import com.alnevio.activity.BaseActivity;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.database.GoodsSqliteHelper;
import com.alnevio.online.domain.Goods;
import com.alnevio.online.utils.DownloadHelper;
import com.alnevio.online.utils.FileNameUtils;
import com.alnevio.online.utils.PreferenceUtils;
import java.io.File;

public class ShopFragment extends WebViewFragment implements
		DialogInterface.OnClickListener, View.OnClickListener, GoodsStatusListener {
	/**
	 * Raw list whose elements are cast to GameInfo. Dialog entry n maps to goodsList entry n-1, so
	 * entry 0 means no filter. Null means the load has not produced a list yet.
	 */
	List goodsList = null;
	/**
	 * Only shown by the filter click when it is non-null and not already showing.
	 */
	Dialog filterDialog;
	Runnable loadGoodsTask = new ShopLoadRunnable(this);

	/**
	 * Only logs the values and hands them to post inside a ShopDownloadRunnable; nothing is
	 * applied here directly.
	 */
	private void updateHtmlStatus(long emojiId, int status, int emojiType) {
		Logger.log("chageHtmlStatus:" + emojiId + "|" + status);
		post(new ShopDownloadRunnable(this, emojiId, status, emojiType));
	}

	// Gives the back click listener access to the base class's back handling.
	static void callSuperBackPressed(ShopFragment fragment) {
		fragment.superBackPressed();
	}

	/**
	 * Static route into the private updateHtmlStatus, for code outside this class.
	 */
	static void changeHtmlStatus(ShopFragment fragment, long emojiId, int status, int emojiType) {
		fragment.updateHtmlStatus(emojiId, status, emojiType);
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		super.onPageStarted(webView, url, favicon);
		// The filter button is visible only while a page whose URL contains the shop index path is
		// starting. Any other URL hides it, so filtering is offered only on the index page.
		if (url.contains(
				SocialConfig.API_BASE + "shopIndex.do")) {
			titleActionText.setVisibility(View.VISIBLE);
		} else {
			titleActionText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStatusChanged(EmojiType et, long emojiId, String path) {
		// Each notification is forwarded as status 1, which checkLocalStatus documents as
		// "downloaded", together with the type's code. The path argument is not passed on.
		updateHtmlStatus(emojiId, 1, et.getCode());
	}

	@Override
	public void onBackPressed() {
		// A back press finishes the whole activity. The title bar back button goes through
		// ShopBackClickListener instead, which can reach the base handling via
		// callSuperBackPressed.
		activity.finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Entry 0 loads the index with no filter. For any other entry, the game id of goodsList
		// item which-1 is appended. Example: which = 2 uses goodsList.get(1).
		if (which == 0) {
			url = SocialConfig.API_BASE + "shopIndex.do?osType="
					+ PlatformType.ANDROID.getCode()
					+ "&sdkUserPriId="
					+ userManager.getSdkUser().getSdkUserId();
		} else {
			url = SocialConfig.API_BASE + "shopIndex.do?osType="
					+ PlatformType.ANDROID.getCode()
					+ "&sdkUserPriId="
					+ userManager.getSdkUser().getSdkUserId()
					+ "&productPriId="
					+ ((GameInfo) goodsList.get(which - 1)).getGameId();
		}
		// Loading a shop index URL makes onPageStarted show the filter button again.
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View view) {
		if (view == titleActionText) {
			UmengStats.reportEvent(activity, "Click_screening_confirmed");
			// When the list is still null, the user sees an error toast and the load is retried on
			// a new thread. The dialog check below still runs, so a dialog built earlier can still
			// appear.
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

	/**
	 * Assigned in onCreate before super.onCreate, and used for the user id in filter reloads.
	 */
	private SdkState userManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		userManager = SdkState.getInstance();
		// Set before super.onCreate runs. The URL argument is then read here, after the base
		// class's onCreate.
		readArguments = false;
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			url = args.getString("key-url");
		}
		// The default URL takes the user id from SocialManager.getLoginUserId, while filter
		// reloads take it from userManager's SdkUser.
		if (StringUtils.isEmpty(url)) {
			url = SocialConfig.API_BASE + "shopIndex.do?osType="
					+ PlatformType.ANDROID.getCode()
					+ "&sdkUserPriId="
					+ SocialManager.getLoginUserId();
		}
		// Paired with removeGoodsListener in onDestroy, so the fragment stops getting status
		// callbacks once it is destroyed.
		userManager.addGoodsListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		userManager.removeGoodsListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The bridge is added before super.onViewCreated, so it is already on the WebView when the
		// base class's view setup runs.
		webView.addJavascriptInterface(new JavascriptInterfaceObject(this),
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

	public static final class JavascriptInterfaceObject {
		private Handler mainHandler;
		BaseFragment fragment;
		Context context;
		DownloadHelper downloadHelper;
		PreferenceUtils fileHelper;

		@SuppressLint("InlinedApi")
		public JavascriptInterfaceObject(BaseFragment fragment) {
			this.fragment = fragment;
			context = fragment.activity;
			mainHandler = new Handler(context.getMainLooper());
			fileHelper = PreferenceUtils.getInstance(context);
			// DownloadManager exists only from API 9. Below that, downloadHelper stays null and
			// checkLocalStatus never reports expressions as downloaded or in progress.
			if (Build.VERSION.SDK_INT >= 9) {
				DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				downloadHelper = new DownloadHelper(downloadManager);
			}
		}

		public JavascriptInterfaceObject(Context context) {
			this.context = context;
			mainHandler = new Handler(context.getMainLooper());
			fileHelper = PreferenceUtils.getInstance(context);
			if (Build.VERSION.SDK_INT >= 9) {
				DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				downloadHelper = new DownloadHelper(downloadManager);
			}
		}

		/**
		 * 
		 * @param emojitype 表情类型
		 * @param emojiId 表情ID
		 * @param scriptPath 文件名
		 * @return 0：未下载，1：已下载，2：正在下载
		 */
		@JavascriptInterface
		public int checkLocalStatus(int emojitype, int emojiId,
				String scriptPath) {
			// GRAFFIT returns 1 when any goods of that type are stored. EXPRESSION reads the saved
			// download id and decides from the local file and the DownloadManager state. Every
			// path, including the early returns, closes the helper in finally.
			Logger.log("checkLocalStatus:" + emojitype + "|" + emojiId + "|"
					+ scriptPath);
			EmojiType type = EmojiType.fromCode(emojitype);
			int result = 0;
			GoodsSqliteHelper helper = new GoodsSqliteHelper(context);
			try {
				if (type == EmojiType.GRAFFIT) {
					List<?> goods = helper.queryGoods(emojitype);
					result = goods.size() > 0 ? 1 : 0;
				} else if (type == EmojiType.EXPRESSION
						&& Build.VERSION.SDK_INT >= 9
						&& downloadHelper != null) {

					// The preference key joins the id and script path. For example, emojiId 5 with
					// "a.zip" gives "down5|a.zip". If nothing is saved, the id defaults to 0.
					long downloadId = fileHelper.getLong(
							"down" + emojiId + "|"
									+ scriptPath, 0L);

					// The expected local file is packageDir plus the base name and extension of
					// scriptPath.
					File file = new File(StoragePaths.packageDir
							+ FileNameUtils.getBaseName(scriptPath)
							+ "." + FileNameUtils.getExtension(scriptPath));
					// With a negative id, DownloadManager is not queried. A file that exists and
					// saves as Goods gives 1; otherwise the result is 0.
					if (downloadId < 0) {
						if (file.exists()) {

							if (helper.saveGoods(
									new Goods(SocialManager.getLoginUserId(),
											type, emojiId, scriptPath))) {
								return 1;
							}
						}
						return result;
					}
					// Only slot 2 of the returned array is read, compared against
					// DownloadManager's STATUS_* constants. A successful download still needs the
					// file and a successful save to count as 1. A running download gives 2, and
					// any other state gives 0.
					int[] status = downloadHelper.queryStatus(downloadId);
					if (status[2] == DownloadManager.STATUS_SUCCESSFUL) {
						if (file.exists()) {
							if (helper.saveGoods(
									new Goods(SocialManager.getLoginUserId(),
											type, emojiId, scriptPath))) {
								return 1;
							} else {
								return result;
							}
						} else {
							return result;
						}
					}
					if (status[2] == DownloadManager.STATUS_RUNNING) {
						return 2;
					}
					return result;
				}
				return result;
			} finally {
				helper.close();
			}
		}

		@SuppressLint("NewApi")
		@JavascriptInterface
		public void download(int emojitype, long emojiId, String scriptPath) {
			Logger.log("download:" + emojitype + "|" + emojiId + "|"
					+ scriptPath);
			// The download work is posted to the main thread rather than run on the bridge's
			// calling thread.
			mainHandler.post(new ShopDownloadTask(this, emojitype, emojiId,
					scriptPath));
		}

		@JavascriptInterface
		public void onEvent(String eventId) {
			Logger.log("html onEvent:" + eventId);
			UmengStats.reportEvent(context, eventId);
		}

		@JavascriptInterface
		public void showToast(String msg) {
			Logger.log("html showToast:" + msg);
			// Toast routing tries, in order, the fragment, then BaseActivity.showMessage, and
			// finally a ShopToastRunnable posted to the main thread.
			if (fragment != null) {
				fragment.showToast(msg);
			} else {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).showMessage(msg, 0);
				} else {
					mainHandler.post(new ShopToastRunnable(this,
							msg));
				}
			}
		}
	}
}
