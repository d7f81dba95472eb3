/*
 * Sends one user's stored longitude and latitude through FeatureUtils.sendLocation, with an empty
 * string as the city argument.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.utils.FeatureUtils;

class LocationUpdateRunnable implements Runnable {
        final LBSFragment fragment;
        final LBSUserInfo info;

        LocationUpdateRunnable(LBSFragment lbsFragment, LBSUserInfo lbsUserInfo) {
            this.fragment = lbsFragment;
            this.info = lbsUserInfo;
        }

        public void run() {
            FeatureUtils.sendLocation(info.getLongitude(), info.getLatitude(), "", info);
        }
    }
