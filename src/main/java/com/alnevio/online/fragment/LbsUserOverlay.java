/*
 * Map overlay of nearby-user markers, each an LbsUserOverlayItem that holds one or more users.
 * Tapping a marker that holds one user opens that user's profile, and tapping one that holds
 * several shows a popup grid built by the fragment. Tapping elsewhere on the map posts
 * LbsOverlayHideRunnable to the UI thread. popupView keeps the grid that was last shown so that
 * step can remove it.
 */
package com.alnevio.online.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.type.SourceType;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.Logger;

import java.util.ArrayList;

/**
 * 地图位置覆盖物
 */
class LbsUserOverlay extends ItemizedOverlay {

    PopupOverlay popupOverlay;
    View popupView;

    final LBSFragment lbsFragment;

    public LbsUserOverlay(LBSFragment lbsFragment,Drawable arg0, MapView arg1,PopupOverlay mPopupOverlay) {
        super(arg0, arg1);

        this.lbsFragment = lbsFragment;
        popupOverlay = mPopupOverlay;
    }

    /**
     * 点击事件
     */
    @Override
    public boolean onTap(int index) {
        try {
            LbsUserOverlayItem item = (LbsUserOverlayItem) getItem(index);
            ArrayList<LBSUserInfo> users = item.getUsers();
            if(users.isEmpty()){
                return false;
            } else if(users.size() == 1){
                Bundle bundle = new Bundle();
                bundle.putInt("source", SourceType.NEARBY.getCode());
                bundle.putLong(FriendFragment.friendUserIdKey, users.get(0).getSdkUserId());
                lbsFragment.startBaseFragment(UserInfoFragment.class, bundle);
                return false;
            }
            popupView = lbsFragment.createImageGrid(users);
            // The grid is shown at the marker's point with a 45 dp value converted to pixels for
            // the screen density.
            popupOverlay.showPopup(popupView, item.getPoint(), DensityUtil.dpToPx(lbsFragment.activity,45));

        } catch (Exception e) {
            // Any failure, such as an item at that index that is not an LbsUserOverlayItem, is
            // logged and the method still returns true.
            Logger.log(e.toString());
        }

        return true;
    }

    /**
     * 重写tap点事件
     */
    @Override
    public boolean onTap(GeoPoint arg0, MapView arg1) {
        lbsFragment.activity.runOnUiThread(new LbsOverlayHideRunnable(this));
        return false;
    }
}
