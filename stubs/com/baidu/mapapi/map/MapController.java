// Stands in for the Baidu map SDK 2.x map controller: moves and zooms the stand-in map view at once and tells its listener.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void enableClick(boolean enable) {
    }

    public void setZoom(float zoom) {
        view.zoom = zoom;
        view.refresh();
        if (view.listener != null) {
            view.listener.onMapMoveFinish();
        }
    }

    public void animateTo(GeoPoint point) {
        view.center = point;
        view.refresh();
        if (view.listener != null) {
            view.listener.onMapAnimationFinish();
        }
    }
}
