// Stands in for the Baidu map SDK 2.x overlay base: draws nothing and takes no taps.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {

    void draw(Canvas canvas, MapView view) {
    }

    boolean tap(int x, int y, GeoPoint point, MapView view) {
        return false;
    }
}
