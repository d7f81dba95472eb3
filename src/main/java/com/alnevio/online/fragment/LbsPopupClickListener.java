/*
 * Click listener for the Baidu map popup. Its onClickedPopup is empty, so tapping the popup
 * triggers nothing.
 */
package com.alnevio.online.fragment;

import com.baidu.mapapi.map.PopupClickListener;

/**
 * 在百度地图上点击弹出框
 */
class LbsPopupClickListener implements PopupClickListener {

    final LBSFragment lbsFragment;

    LbsPopupClickListener(LBSFragment lbsFragment){
        this.lbsFragment = lbsFragment;
    }

    @Override
    public void onClickedPopup(int arg0) {
    }
}
