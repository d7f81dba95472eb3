/*
 * Runs on the UI thread after ImageSetRunnable has set a marker image: it adds that item to its
 * overlay and redraws the map, and any exception is logged and dropped.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.utils.Logger;

class AddItemRunnable implements Runnable {
        final ImageSetRunnable imageSet;

        AddItemRunnable(ImageSetRunnable imageSetRunnable) {
            this.imageSet = imageSetRunnable;
        }

        public void run() {
            try {
                imageSet.callback.overlay.addItem(imageSet.callback.marker);
                imageSet.callback.task.mapView.refresh();
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }
