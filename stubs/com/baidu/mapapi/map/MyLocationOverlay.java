// Stands in for the Baidu map SDK 2.x own-position overlay (it draws nothing on the stand-in map).
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
    }

    public void enableCompass() {
    }
}
