/*
 * Reports a download's state to the shop web page by loading a javascript: URL. The URL calls
 * myshopDownload.downdedCallback with the Android platform code, gameId, status and progress.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.type.PlatformType;

/**
 * 更新下载商城数据，显示下载进度
 */
class ShopDownloadRunnable implements Runnable {

    final ShopFragment shopFragment;
    final long gameId;
    final int status;
    final int progress;

    ShopDownloadRunnable(ShopFragment shopFragment, long gameId, int status, int progress){
        this.shopFragment = shopFragment;
        this.gameId = gameId;
        this.status = status;
        this.progress = progress;
    }

    /**
     * For example, gameId 42, status 1 and progress 50 end the call with the arguments 42,1,50,
     * after the platform code.
     */
    @Override
    public void run() {
        // web load downed callback
        shopFragment.webView.loadUrl("javascript:myshopDownload.downdedCallback("+ PlatformType.ANDROID.getCode() + ","+
                gameId+","+status+","+progress+")");
    }
}
