/*
 * Listens to map view events and schedules a marker rebuild when the zoom level differs from the
 * one stored on the fragment. Move end and animation end use the same check; the other callbacks
 * do nothing.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.alnevio.online.utils.Logger;

class MapViewListenerAdapter implements MKMapViewListener {

    final LBSFragment fragment;
    final MapView mapView;

    MapViewListenerAdapter(LBSFragment lbsFragment, MapView mapView) {
        this.fragment = lbsFragment;
        this.mapView = mapView;
    }

    @Override
    public void onMapMoveFinish() {
        float zoomLevel = mapView.getZoomLevel();
        // Math.ceil makes any nonzero difference count. For example, a stored 15.0 and a current
        // 15.3 give ceil(0.3) = 1, so a refresh is scheduled; only an equal zoom is skipped.
        if (Math.ceil(Math.abs(fragment.zoomLevel - zoomLevel)) >= 1) {
            // The level is stored before scheduling, so the next event compares against it.
            fragment.zoomLevel = zoomLevel;
            fragment.scheduleRefresh();
        }
        Logger.log("onMapMoveFinish" + mapView.getZoomLevel());
    }

    @Override
    public void onMapLoadFinish() {

    }

    @Override
    public void onMapAnimationFinish() {
        float zoomLevel = mapView.getZoomLevel();
        if (Math.ceil(Math.abs(fragment.zoomLevel - zoomLevel)) >= 1) {
            fragment.zoomLevel = zoomLevel;
            fragment.scheduleRefresh();
        }
    }

    @Override
    public void onGetCurrentMap(Bitmap bitmap) {
    }

    @Override
    public void onClickMapPoi(MapPoi mapPoi) {

    }
}
