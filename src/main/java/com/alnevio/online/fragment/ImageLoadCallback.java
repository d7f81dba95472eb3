package com.alnevio.online.fragment;

import com.alnevio.online.utils.ImageLoadListener;

class ImageLoadCallback implements ImageLoadListener {
        final MarkerTask task;
        final LbsUserOverlayItem marker;
        final LbsUserOverlay overlay;

        ImageLoadCallback(MarkerTask task, LbsUserOverlayItem overlayItem, LbsUserOverlay overlay) {
            this.task = task;
            this.marker = overlayItem;
            this.overlay = overlay;
        }

        public void onLoading() {
        }

        /**
         * The image is processed on the fragment's current executor. It is dropped if that
         * executor has been shut down.
         */
        public void onSuccess(Object paramObject) {
            if (task.parent.fragment.executor != null && !task.parent.fragment.executor.isShutdown()) {
                task.parent.fragment.executor.submit(new ImageSetRunnable(this, paramObject));
            }
        }
    }
