/*
 * Map marker that gathers the nearby users placed at its point. The overlay reads them back on a
 * tap to decide between opening one profile and showing a grid.
 */
package com.alnevio.online.fragment;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.alnevio.online.domain.LBSUserInfo;

import java.util.ArrayList;

/**
 * 位置覆盖物项
 */
class LbsUserOverlayItem extends OverlayItem {

    final LBSFragment lbsFragment;

    ArrayList<LBSUserInfo> users = new ArrayList<LBSUserInfo>();

    public LbsUserOverlayItem(LBSFragment lbsFragment,GeoPoint arg0, CharSequence arg1, String arg2) {
        // Appending "" turns the CharSequence title into a String, and a null title becomes the
        // text "null".
        super(arg0, arg1 + "", arg2);
        this.lbsFragment = lbsFragment;
    }

    /**
     * get the user list
     */
    public ArrayList<LBSUserInfo> getUsers() {
        // Returns the live list rather than a copy.
        return users;
    }

    /**
     * Add the user to the user list
     */
    public void addUser(LBSUserInfo user){
        users.add(user);
    }
}
