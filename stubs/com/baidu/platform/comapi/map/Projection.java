// Stands in for the Baidu map SDK 2.x projection between map points and the map view's pixels.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {

    /** The view pixel of point, written into out (a new Point when out is null). */
    Point toPixels(GeoPoint point, Point out);

    GeoPoint fromPixels(int x, int y);
}
