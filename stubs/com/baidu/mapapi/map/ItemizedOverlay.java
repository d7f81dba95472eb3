// Stands in for the Baidu map SDK 2.x item overlay: its items' markers stand on their points; a tap on a marker goes to onTap(index), elsewhere to onTap(point, view).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ItemizedOverlay extends Overlay {

    public MapView mMapView;
    private final Drawable marker;
    private final List<OverlayItem> items = new CopyOnWriteArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.marker = defaultMarker;
        this.mMapView = mapView;
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }

    public OverlayItem getItem(int index) {
        return items.get(index);
    }

    public boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    private Drawable markerOf(OverlayItem item) {
        return item.marker != null ? item.marker : marker;
    }

    /** The marker's rectangle: centred on the point horizontally, ending at it at the bottom. */
    private Rect bounds(Drawable d, OverlayItem item, MapView view) {
        Point p = view.getProjection().toPixels(item.getPoint(), null);
        int w = d.getIntrinsicWidth();
        return new Rect(p.x - w / 2, p.y - d.getIntrinsicHeight(), p.x + w - w / 2, p.y);
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        for (OverlayItem item : items) {
            Drawable d = markerOf(item);
            if (d != null) {
                d.setBounds(bounds(d, item, view));
                d.draw(canvas);
            }
        }
    }

    @Override
    boolean tap(int x, int y, GeoPoint point, MapView view) {
        for (int i = items.size() - 1; i >= 0; i--) {
            Drawable d = markerOf(items.get(i));
            if (d != null && bounds(d, items.get(i), view).contains(x, y)) {
                return onTap(i);
            }
        }
        return onTap(point, view);
    }
}
