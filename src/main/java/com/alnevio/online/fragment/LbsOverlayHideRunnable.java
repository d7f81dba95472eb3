/*
 * Clears the map popup by hiding the popup overlay and removing the stored popup view from the map
 * view, each only when it is set. Any exception raised on the way is swallowed.
 */
package com.alnevio.online.fragment;

/**
 * 隐藏百度标注（地图点切换时触发）
 */
class LbsOverlayHideRunnable implements Runnable {

    final LbsUserOverlay overlay;

    LbsOverlayHideRunnable(LbsUserOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        try {
            if(overlay.popupOverlay != null){
                overlay.popupOverlay.hidePop();
            }
            if(overlay.popupView != null){
                overlay.mMapView.removeView(overlay.popupView);
            }
        } catch (Exception e){}
    }
}
