// Stands in for the Baidu location SDK's client, a device stand-in: on start it reports the position and city that the setting baidu.location gives; unset, the device has no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** System property holding the device's position: "latitude,longitude,city,province" (city and province may be left out). */
    public static final String SETTING = "baidu.location";

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    /** Starts; when the setting gives a position, it is reported once on the main thread while the client still runs. */
    public void start() {
        started = true;
        String setting = System.getProperty(SETTING);
        if (setting == null || setting.trim().isEmpty()) {
            return;
        }
        String[] f = setting.split(",", 4);
        final BDLocation fix = new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                f.length > 2 ? f[2].trim() : null, f.length > 3 ? f[3].trim() : null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : listeners) {
                    if (started) {
                        listener.onReceiveLocation(fix);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestOfflineLocation() {
    }
}
