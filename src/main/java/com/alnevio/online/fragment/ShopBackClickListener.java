/*
 * Back button of the shop page. The activity finishes when both the fragment's starting url and
 * the web view's current url contain API_BASE + "shopIndex.do". Otherwise
 * ShopFragment.callSuperBackPressed handles it, and a null current url always takes that second
 * path.
 */
package com.alnevio.online.fragment;

import android.view.View;

import com.alnevio.SocialConfig;

/**
 * 商城返回点击监听
 */
class ShopBackClickListener implements View.OnClickListener {

    final ShopFragment shopFragment;

    ShopBackClickListener(ShopFragment shopFragment){
        this.shopFragment = shopFragment;
    }

    @Override
    public void onClick(View view) {
        if (shopFragment.url.contains(SocialConfig.API_BASE + "shopIndex.do") && shopFragment.webView.getUrl() != null
                && shopFragment.webView.getUrl().contains(SocialConfig.API_BASE + "shopIndex.do")) {
            shopFragment.activity.finish();
        } else {
            ShopFragment.callSuperBackPressed(shopFragment);
        }
    }
}
