/*
 * Posted by MarkerTask through the fragment's handler 250 ms after a rebuild starts, to take the
 * previous marker overlay off the map. A null map view or overlay list is skipped, and any
 * exception from the map is logged.
 */
package com.alnevio.online.fragment;

import com.baidu.mapapi.map.Overlay;
import com.alnevio.online.utils.Logger;

import java.util.List;

class RemoveOverlayRunnable implements Runnable {
        final MarkerTask task;
        final LbsUserOverlay overlay;

        RemoveOverlayRunnable(MarkerTask task, LbsUserOverlay handlingTask) {
            this.task = task;
            this.overlay = handlingTask;
        }

        public void run() {
            try {
                if (task.mapView != null) {
                    List<Overlay> overlays = task.mapView.getOverlays();
                    if (overlays != null) {
                        overlays.remove(overlay);
                    }
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }
