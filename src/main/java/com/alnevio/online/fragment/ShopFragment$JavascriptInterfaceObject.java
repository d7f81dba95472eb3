package com.alnevio.online.fragment;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.alnevio.SocialManager;
import com.alnevio.activity.BaseActivity;
import com.alnevio.online.config.Constants;
import com.alnevio.online.database.GoodsSqliteHelper;
import com.alnevio.online.domain.Goods;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.utils.DownloadHelper;
import com.alnevio.online.utils.FileNameUtils;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.PreferenceUtils;
import com.alnevio.online.utils.UmengStats;

import java.io.File;
import java.util.List;

public final class ShopFragment$JavascriptInterfaceObject {
	private Handler mainHandler;
	BaseFragment fragment;
	Context context;
	DownloadHelper downloadHelper;
	PreferenceUtils fileHelper;

	@SuppressLint("InlinedApi")
	public ShopFragment$JavascriptInterfaceObject(BaseFragment fragment) {
		this.fragment = fragment;
		context = fragment.activity;
		mainHandler = new Handler(context.getMainLooper());
		fileHelper = PreferenceUtils.getInstance(context);
		if (Build.VERSION.SDK_INT >= 9) {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService("download");
			downloadHelper = new DownloadHelper(downloadManager);
		}
	}

	public ShopFragment$JavascriptInterfaceObject(Context context) {
		this.context = context;
		mainHandler = new Handler(context.getMainLooper());
		fileHelper = PreferenceUtils.getInstance(context);
		if (Build.VERSION.SDK_INT >= 9) {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService("download");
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

				long downloadId = fileHelper.getLong(
						"down" + emojiId + "|"
								+ scriptPath, 0L);

				File file = new File(Constants.packageDir
						+ FileNameUtils.getBaseName(scriptPath)
						+ "." + FileNameUtils.getExtension(scriptPath));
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
			helper.closeDatabase();
		}
	}

	@SuppressLint("NewApi")
	@JavascriptInterface
	public void download(int emojitype, long emojiId, String scriptPath) {
		Logger.log("download:" + emojitype + "|" + emojiId + "|"
				+ scriptPath);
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
