/*
 * Rebuilds the map markers only while the flipper shows its child at index 1. It shuts down the
 * fragment's current executor, creates a new fixed-size pool and submits a MarkerTask to it.
 */
package com.alnevio.online.fragment;

import com.baidu.mapapi.map.MapView;
import com.alnevio.online.utils.DeviceUtils;

import java.util.concurrent.Executors;

class MapOverlayRunnable implements Runnable {
        final LBSFragment fragment;

        MapOverlayRunnable(LBSFragment fragment) {
            this.fragment = fragment;
        }

        public void run() {
            MapView mapView = (MapView) fragment.flipper.findViewWithTag("MapView");

            if (fragment.flipper.getDisplayedChild() == 1) {
                if(!fragment.executor.isShutdown()&&!fragment.executor.isTerminated()){
                    // shutdownNow interrupts running tasks and drops queued ones, so image work
                    // queued for the previous overlay does not run.
                    fragment.executor.shutdownNow();
                }
                fragment.executor = Executors.newFixedThreadPool(DeviceUtils.DEFAULT_THREAD_COUNT);
                MarkerTask task = new MarkerTask(this, mapView);
                fragment.executor.submit(task);
            }
        }
    }
