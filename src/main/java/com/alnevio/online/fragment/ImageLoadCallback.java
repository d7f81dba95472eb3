/*
 * Receives the result of an async head-image load for one map item and hands it, wrapped in an
 * ImageSetRunnable, to the fragment's executor.
 */
package com.alnevio.online.fragment;

class ImageLoadCallback implements com.alnevio.online.utils.ImageLoadCallback {
        final MarkerTask task;
        final LbsUserOverlayItem marker;
        final LbsUserOverlay overlay;

        ImageLoadCallback(MarkerTask task, LbsUserOverlayItem overlayItem, LbsUserOverlay overlay) {
            this.task = task;
            this.marker = overlayItem;
            this.overlay = overlay;
        }

        public void onStart() {
        }

        public void onResult(Object paramObject) {
            // If the executor is null or already shut down, the result is dropped and this item is
            // never added to the overlay.
            if (task.parent.fragment.executor != null && !task.parent.fragment.executor.isShutdown()) {
                task.parent.fragment.executor.submit(new ImageSetRunnable(this, paramObject));
            }
        }
    }
