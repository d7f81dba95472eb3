/*
 * Fetches the game list for the shop filter. A null envelope, or null or empty data, changes
 * nothing. Otherwise the list is stored in goodsList and ShopDialogRunnable is posted to build the
 * dialog.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.Envelope;
import com.alnevio.online.domain.GameInfo;
import com.alnevio.online.utils.FeatureUtils;

import java.util.List;

/**
 * 商城载入线程
 */
class ShopLoadRunnable implements Runnable {

    final ShopFragment shopFragment;

    ShopLoadRunnable(ShopFragment shopFragment){
        this.shopFragment = shopFragment;
    }

    @Override
    public void run() {
        // 加载游戏列表
        Envelope envelope = FeatureUtils.getGameList();
        if (envelope != null) {
            List<?> list = (List<?>) envelope.getData();
            if(list != null && list.size() != 0){
                shopFragment.goodsList = (List<GameInfo>) list;
                shopFragment.post(new ShopDialogRunnable(this));
            }
        }
    }
}
