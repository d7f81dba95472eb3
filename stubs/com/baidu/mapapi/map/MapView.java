// Stands in for the Baidu map SDK 2.x map view: a plain view with no map tiles that keeps its centre, zoom and overlays, projects points (Web Mercator), draws item markers and hands taps to the overlays.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    MKMapViewListener listener;
    GeoPoint center = new GeoPoint(0, 0);
    float zoom = 12;

    private final Projection projection = new Projection() {
        @Override
        public Point toPixels(GeoPoint point, Point out) {
            double size = 256 * Math.pow(2, zoom);
            if (out == null) {
                out = new Point();
            }
            out.x = (int) Math.round((x(point) - x(center)) * size) + getWidth() / 2;
            out.y = (int) Math.round((y(point) - y(center)) * size) + getHeight() / 2;
            return out;
        }

        @Override
        public GeoPoint fromPixels(int px, int py) {
            double size = 256 * Math.pow(2, zoom);
            double x = x(center) + (px - getWidth() / 2) / size;
            double y = y(center) + (py - getHeight() / 2) / size;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
            return new GeoPoint((int) (lat * 1E6), (int) ((x * 360 - 180) * 1E6));
        }
    };

    public MapView(Context context) {
        super(context);
    }

    /** Longitude as a fraction of the world's width. */
    private static double x(GeoPoint p) {
        return (p.getLongitudeE6() / 1E6 + 180) / 360;
    }

    /** Latitude as a fraction of the world's height (Mercator), 0 at the top. */
    private static double y(GeoPoint p) {
        double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void showScaleControl(boolean on) {
    }

    public Projection getProjection() {
        return projection;
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public float getZoomLevel() {
        return zoom;
    }

    public Point getCenterPixel() {
        return new Point(getWidth() / 2, getHeight() / 2);
    }

    public void refresh() {
        postInvalidate();
    }

    public void destroy() {
        overlays.clear();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this);
        }
        super.dispatchDraw(canvas);
    }

    /** A tap goes to the overlays from the top one down until one takes it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            GeoPoint point = projection.fromPixels(x, y);
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).tap(x, y, point, this)) {
                    break;
                }
            }
        }
        return true;
    }
}
