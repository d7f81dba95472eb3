/*
 * Acts on a shop item the user has obtained, chosen by its EmojiType code. A graffiti item is
 * saved as a Goods row for the logged-in user, and every registered GoodsStatusListener is told.
 * An expression pack is downloaded into StoragePaths.packageDir through DownloadManager, with its
 * download id saved in fileHelper so a later completion can be matched to the item. If the file is
 * already there, a completion broadcast is sent at once instead, and other types do nothing.
 */
package com.alnevio.online.fragment;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.utils.Utils;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.listener.GoodsStatusListener;
import com.alnevio.online.database.GoodsSqliteHelper;
import com.alnevio.online.domain.Goods;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.utils.FileNameUtils;
import com.alnevio.online.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 处理商品下载的线程
 * 
 *
 */
class ShopDownloadTask implements Runnable {

	ShopFragment.JavascriptInterfaceObject jsInterface;
	int shopType;
	long shopId;
	String downUrl;
	
	ShopDownloadTask(ShopFragment.JavascriptInterfaceObject jsInterface,
			int shopType, long shopId, String downUrl) {
		super();
		this.jsInterface = jsInterface;
		this.shopType = shopType;
		this.shopId = shopId;
		this.downUrl = downUrl;
	}
	@Override
	public void run() {

		EmojiType etype = EmojiType.fromCode(shopType);
		if (etype == EmojiType.GRAFFIT) {
			//如果是涂鸦，则存入数据库
			GoodsSqliteHelper goodHelper = new GoodsSqliteHelper(jsInterface.context);
			goodHelper.saveGoods(new Goods(SocialManager.getLoginUserId(), etype, shopId,""));
			goodHelper.close();
			//通知所有商品状态监听者
			ArrayList<GoodsStatusListener> goodeListeners = (ArrayList<GoodsStatusListener>) SdkState.getInstance().getGoodsListeners();	
			for (GoodsStatusListener listener : goodeListeners) {
				listener.onStatusChanged(etype, shopId, downUrl);
			}
			
		} else if (etype == EmojiType.EXPRESSION) {
			// DownloadManager exists from API level 9, so older devices skip expressions entirely.
			if (Build.VERSION.SDK_INT >= 9) {
				// Earlier download id stored for this shop id and URL, or 0 if there is none; only
				// the broadcast below uses it.
				long result = jsInterface.fileHelper.getLong("down" + shopId + "|" + downUrl, 0);
				String fileName = FileNameUtils.getBaseName(downUrl) + "." + FileNameUtils.getExtension(downUrl);
				File file = new File(StoragePaths.packageDir + fileName);
				if (! file.exists()) {
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
					FileUtils.ensureDir(StoragePaths.packageDir);
					// The very file looked up above; a public directory that is not a standard one
					// is refused from Android 10 on.
					request.setDestinationUri(Uri.fromFile(file));
					long downloadId = jsInterface.downloadHelper.getManager().enqueue(request);
					// The keys go both ways: shop id plus URL map to the download id, and the
					// download id maps to type, shop id and URL, so a finished download can be
					// traced back to its item.
					jsInterface.fileHelper.putLong("down" + shopId + "|" + downUrl, downloadId);
					jsInterface.fileHelper.putInt("down int" + downloadId, shopType);
					jsInterface.fileHelper.putLong("down long" + downloadId, shopId);
					jsInterface.fileHelper.putString("down str" + downloadId, downUrl);
					if (jsInterface.fragment instanceof ShopFragment) {
						ShopFragment.changeHtmlStatus((ShopFragment) jsInterface.fragment, shopId, 2, shopType);
					}
				} else {
					jsInterface.fileHelper.putLong("down" + shopId + "|" + downUrl, -Utils.createMsgID(SocialManager.getLoginUserId()));
					// The custom action carries the old id along with the item's fields, so a file
					// already on disk is reported like a completed download.
					Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETESocialSdk-Online");
					intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, result);
					intent.putExtra("downUrl", downUrl);
					intent.putExtra("shopType", shopType);
					intent.putExtra("shopId", shopId);
					jsInterface.context.sendBroadcast(intent);
				}
			}
			
		}
	
	}

};
