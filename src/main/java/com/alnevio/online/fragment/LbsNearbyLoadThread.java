/*
 * Loads one page of nearby users on its own thread and registers itself with the fragment's thread
 * queue when constructed. With no last known location, or when the search envelope has type 0, it
 * gives applyUsers a null list. Otherwise it drops users whose ids are already in seenIds and
 * passes the rest on, together with pageIndex and the unfiltered count.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.Envelope;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.utils.FeatureUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 附近用户加载线程
 */
class LbsNearbyLoadThread extends Thread {

    final LBSFragment lbsFragment;

    int pageIndex;

    LbsNearbyLoadThread(LBSFragment lbsFragment,int pageIndex){
        this.lbsFragment = lbsFragment;
        this.pageIndex = pageIndex;
        lbsFragment.threadInQueue(this);
    }

    @Override
    public void run() {
        if(lbsFragment.lastLocation == null){
            lbsFragment.applyUsers(null, pageIndex,0);
        } else {
            LBSUserInfo lbsUserInfo;
            Envelope envelope = FeatureUtils.searchNearbyUsers(1, lbsFragment.searchText, lbsFragment.sexFilter,
                    lbsFragment.lastLocation.getLongitude(), lbsFragment.lastLocation.getLatitude(), lbsFragment.page);
            if(envelope.getType() == 0){
                lbsFragment.applyUsers(null, pageIndex, 0);
            } else {
                ArrayList<LBSUserInfo> users = (ArrayList<LBSUserInfo>) envelope.getData();
                Iterator<LBSUserInfo> iterator = users.iterator();
                // The count is the size before filtering: if 20 users come back and 5 were already
                // seen, 15 users remain but count stays 20.
                int count = users.size();
                // 去掉已经显示过的用户
                while (iterator.hasNext()){
                    lbsUserInfo = iterator.next();
                    // Each unseen id is recorded as it passes, so a user repeated within the same
                    // batch is also removed after its first occurrence.
                    if(lbsFragment.seenIds.contains(lbsUserInfo.getSdkUserId())){
                        iterator.remove();
                    } else {
                        lbsFragment.seenIds.add(lbsUserInfo.getSdkUserId());
                    }
                }

                // A batch in which every user was already seen goes to applyUsers as an empty
                // list; a non-empty batch goes to resolveUsers.
                if(users.isEmpty()){
                    lbsFragment.applyUsers(users, pageIndex, count);
                } else {
                    lbsFragment.resolveUsers(users, pageIndex, count);
                }
            }
        }
    }
}
