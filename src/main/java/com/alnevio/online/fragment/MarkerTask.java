/*
 * Builds a fresh marker overlay for the nearby users on the map, running on the fragment's
 * executor. It schedules removal of the previous overlay, installs a new one as pendingTask, then
 * walks a copy of the user list. For each user it clusters by screen position and starts an async
 * head-image load for every item that is on screen. The image results flow through
 * ImageLoadCallback and ImageSetRunnable into AddItemRunnable, which adds each item to this
 * overlay on the UI thread.
 */
package com.alnevio.online.fragment;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.Logger;

import java.util.ArrayList;

class MarkerTask implements Runnable {
        final MapOverlayRunnable parent;
        final MapView mapView;

        MarkerTask(MapOverlayRunnable runnable, MapView mapView) {
            this.parent = runnable;
            this.mapView = mapView;
        }

        public void run() {

            LbsUserOverlay handlingTask = parent.fragment.pendingTask;

            if (handlingTask != null) {
                // The old overlay is removed 250 ms later through the fragment's handler, not
                // right away.
                parent.fragment.handler.postDelayed(new RemoveOverlayRunnable(this, handlingTask), 250);
            }

            // A null map view stops here; RemoveOverlayRunnable then also does nothing, since it
            // reads the same mapView.
            if (mapView == null) {
                return;
            }

            Drawable loadingBitmap = parent.fragment.resourceHelper.loadDrawable(parent.fragment.activity, "head_loading.png");
            // The placeholder marker is drawn for a single user.
            int size = 1;
            BitmapDrawable marker = parent.fragment.makeClusterMarker(loadingBitmap, size);
            LbsUserOverlay overlay = new LbsUserOverlay(parent.fragment, marker, mapView, (PopupOverlay) parent.fragment.popupOverlay);

            parent.fragment.pendingTask = overlay;
            try {
                mapView.getOverlays().add(parent.fragment.pendingTask);
            } catch (Exception e) {
                Logger.log(e);
            }
            // Captured here so every ImageLoadCallback from this run targets this overlay, even if
            // a later run replaces pendingTask.
            final LbsUserOverlay addToOverlay = parent.fragment.pendingTask;
            // Marker box size in pixels, used for clustering and the on-screen check; 45 dp is 90
            // px on a screen with density 2.
            int overlayBitmapSize = DensityUtil.dpToPx(parent.fragment.activity, 45);
            ArrayList lbsUserInfos = new ArrayList();
            // A copy, so the loop can remove entries without changing fragment.users.
            lbsUserInfos.addAll(parent.fragment.users);

            int logicalWidth = DeviceUtils.activityWidth(parent.fragment.activity);
            int logicalHeight = DeviceUtils.activityHeight(parent.fragment.activity);

            // Takes users from the head of the list. The loop ends when the list is empty. An item
            // that lies off screen is skipped, and the remaining users are still handled.
            while (lbsUserInfos.size() > 0) {
                final LBSUserInfo lbsUserInfo = (LBSUserInfo) lbsUserInfos.get(0);
                lbsUserInfos.remove(0);
                // Degrees are scaled to the integer microdegrees GeoPoint takes; for example,
                // 39.915 becomes 39915000.
                int latitude = (int) (lbsUserInfo.getLatitude() * 1E6);
                int longitude = (int) (lbsUserInfo.getLongitude() * 1E6);
                GeoPoint geoPoint = new GeoPoint(latitude, longitude);

                LbsUserOverlayItem overlayItem = new LbsUserOverlayItem(parent.fragment, geoPoint, lbsUserInfo.getNickName(), lbsUserInfo.getArea());


                overlayItem.addUser(lbsUserInfo);
                // The screen pixel of this user under the map's current projection.
                Point itemPoint = parent.fragment.projection.toPixels(geoPoint, null);
                //聚类计算
                parent.fragment.clusterUsers(lbsUserInfos, overlayItem, itemPoint, overlayBitmapSize);


                Point centerPoint = mapView.getCenterPixel();
                // The screen rectangle is centred on the map's centre pixel and has the activity's
                // width and height. An item whose marker box does not intersect it gets no image
                // load and is never added to the overlay.
                boolean valid = parent.fragment.rectsIntersect(centerPoint.x - (logicalWidth / 2), centerPoint.y - (logicalHeight / 2), logicalWidth, logicalHeight, itemPoint.x, itemPoint.y, overlayBitmapSize, overlayBitmapSize);
                if (!valid) {
                    continue;
                }

                String imageURL = lbsUserInfo.getHeadUrl();
                parent.fragment.resourceHelper.loadImageAsync(imageURL, new ImageLoadCallback(this, overlayItem, addToOverlay));
            }
        }
    }
