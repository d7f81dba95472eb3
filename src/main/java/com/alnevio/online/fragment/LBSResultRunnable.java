/*
 * Applies one page of nearby-user results to LBSFragment on the UI thread. It ends the refresh or
 * load-more spinner, appends to or replaces the user list, and switches load-more on or off. When
 * the map is supported, it also schedules a marker rebuild. A type of 1 means load more; any other
 * value means a fresh load.
 */
package com.alnevio.online.fragment;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.alnevio.SocialConfig;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringResource;

import java.util.ArrayList;

class LBSResultRunnable implements Runnable {
        final LBSFragment fragment;
        final int type;
        final ArrayList results;
        /**
         * Number of users reported for this page; a value below 10 is taken to mean no further
         * page exists.
         */
        final int count;

        LBSResultRunnable(LBSFragment lbsFragment, int type, ArrayList lbsUserInfos, int count) {
            this.fragment = lbsFragment;
            this.type = type;
            this.results = lbsUserInfos;
            this.count = count;
        }

        public void run() {
            fragment.hideLoading();
            if (type == 1) {
                fragment.listView.onLoadMoreComplete();
            } else {
                fragment.listView.onRefreshComplete();
            }
            // A null list means the request failed, and the existing users stay as they were.
            if (results == null) {
                fragment.showToast(StringResource.get("get_data_err"));
            } else if (type == 1) {
                // An empty page with a count below 10 ends paging and leaves the users unchanged.
                if (results.isEmpty() && count < 10) {
                    fragment.listView.setLoadMoreEnabled(false);
                    fragment.showToast(StringResource.get("no_more"));
                    fragment.userAdapter.notifyDataSetChanged();
                } else {
                    // The page is appended at the end, so earlier pages keep their order and
                    // positions.
                    fragment.users.addAll(fragment.users.size(), results);
                    if (count < 10) {
                        fragment.listView.setLoadMoreEnabled(false);
                    }
                    if (SocialConfig.SUPPORT_MAP_VIEW) {
                        fragment.scheduleRefresh();
                    }
                    fragment.userAdapter.notifyDataSetChanged();
                }
            } else {
                // On a refresh, any open map popup is hidden before the user list is cleared.
                if (SocialConfig.SUPPORT_MAP_VIEW) {
                    if (fragment.popupOverlay != null) {
                        ((PopupOverlay) fragment.popupOverlay).hidePop();
                    }
                }

                fragment.users.clear();

                if (results.isEmpty()) {

                    // With no results, the current marker overlay is taken off the map, so no
                    // markers stay for users that were cleared.
                    if (SocialConfig.SUPPORT_MAP_VIEW) {
                        if (fragment.pendingTask != null) {
                            try {
                                MapView mapView = (MapView) fragment.flipper.findViewWithTag("MapView");
                                mapView.getOverlays().remove(fragment.pendingTask);
                            } catch (Exception e) {
                                Logger.log(e);
                            }
                        }
                    }
                    fragment.listView.setLoadMoreEnabled(false);
                    fragment.showToast(StringResource.get("no_data"));
                    fragment.userAdapter.notifyDataSetChanged();
                } else {
                    fragment.users.addAll(results);

                    // For example, a count of 7 disables load more, while a count of 10 enables it
                    // again even if an earlier refresh had disabled it.
                    if (count < 10) {
                        fragment.listView.setLoadMoreEnabled(false);
                    } else {
                        fragment.listView.setLoadMoreEnabled(true);
                    }
                    if (SocialConfig.SUPPORT_MAP_VIEW) {
                        fragment.scheduleRefresh();
                    }
                    fragment.userAdapter.notifyDataSetChanged();
                    System.out.println("lbsUserInfos:" + fragment.users.size());
                    // Scrolls back to the top because the whole list was replaced.
                    fragment.listView.setSelection(0);
                }
            }

        }
    }
