/*
 * Turns a finished download into a saved Goods record for the logged-in user and tells every goods
 * listener kept in SdkState. A broadcast with a positive download id is checked against the
 * download manager and, on success, its type, item id and URL are read from preferences keyed by
 * that id. A broadcast without one must carry the URL, type and shop id as extras. Both paths save
 * the record before notifying listeners. close releases the database helper, and SdkState.release
 * calls it after unregistering the receiver.
 */
package com.alnevio.online.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alnevio.SocialManager;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.listener.GoodsStatusListener;
import com.alnevio.online.database.GoodsSqliteHelper;
import com.alnevio.online.domain.Goods;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.utils.DownloadHelper;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.PreferenceUtils;
import com.alnevio.online.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	private DownloadHelper			downloader;
	private PreferenceUtils			settings;
	private GoodsSqliteHelper		goodsHelper;

	public DownloadCompleteReceiver(Context context) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		this.downloader = new DownloadHelper(manager);
		this.settings = PreferenceUtils.getInstance(context);
		this.goodsHelper = new GoodsSqliteHelper(context);
	}

	public void close() {
		this.goodsHelper.close();
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		Logger.log("DownloadCompleteReceiver:" + intent.getAction());
		// DownloadManager exists only from API level 9, so older devices ignore the broadcast.
		if (Build.VERSION.SDK_INT < 9) {
			return;
		}
		// A missing id yields -1, which sends the intent to the extras path below.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
		if (id > 0L) {
			// Index 2 of the queried row is the status; 8 is DownloadManager.STATUS_SUCCESSFUL, so
			// failed or pending downloads are dropped.
			int state = this.downloader.queryStatus(id)[2];
			if (state == 8) {
				// Preference keys append the id, e.g. id 42 reads "down int42", "down long42" and
				// "down str42".
				EmojiType type = EmojiType.fromCode(this.settings.getInt("down int" + id, -1));
				if (type != EmojiType.UNKNOW) {
					long sid = this.settings.getLong("down long" + id, -1L);
					String downUrl = this.settings.getString("down str" + id, "");
					long userId = SocialManager.getLoginUserId();
					Goods good = new Goods(userId, type, sid, downUrl);
					this.goodsHelper.saveGoods(good);
					ArrayList listeners = SdkState.getInstance().getGoodsListeners();
					for (Iterator it = listeners.iterator(); it.hasNext();) {
						GoodsStatusListener listener = (GoodsStatusListener) it.next();
						listener.onStatusChanged(type, sid, downUrl);
					}
				}
			}
		} else {
			// The extras path needs all three: a non-empty URL, a known type and a shop id above
			// zero; any missing one drops the broadcast silently.
			String downloadUrl = intent.getStringExtra("downUrl");
			if (!StringUtils.isEmpty(downloadUrl)) {
				EmojiType type = EmojiType.fromCode(intent.getIntExtra("shopType", -1));
				if (type != EmojiType.UNKNOW) {
					long sid = intent.getLongExtra("shopId", -1L);
					if (sid > 0L) {
						long userId = SocialManager.getLoginUserId();
						Goods old = new Goods(userId, type, sid, downloadUrl);
						this.goodsHelper.saveGoods(old);
						ArrayList listeners = SdkState.getInstance().getGoodsListeners();
						for (Iterator it = listeners.iterator(); it.hasNext();) {
							GoodsStatusListener listener = (GoodsStatusListener) it.next();
							listener.onStatusChanged(type, sid, downloadUrl);
						}
					}
				}
			}
		}
	}
}
