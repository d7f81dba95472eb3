/*
 * Starts a cache cleanup when the user confirms the clear-cache dialog.
 */
package com.alnevio.online.widget;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements android.content.DialogInterface.OnClickListener {
    final MorePopupWindow popupWindow;

    ClearCacheConfirmListener(MorePopupWindow morepopupwindow) {
        super();
        popupWindow = morepopupwindow;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The progress dialog is shown before the thread starts, so it is already visible when
        // CleanupUiRunnable dismisses it.
        popupWindow.progressDialog.show();
        (new CacheCleanupThread(popupWindow)).start();
    }
}
