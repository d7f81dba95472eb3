/*
 * Handles the cancel button of the clear-cache dialog by doing nothing.
 */
package com.alnevio.online.widget;

import android.content.DialogInterface;

class ClearCacheCancelListener implements android.content.DialogInterface.OnClickListener {
    final MorePopupWindow popupWindow;

    ClearCacheCancelListener(MorePopupWindow morepopupwindow) {
        super();
        popupWindow = morepopupwindow;
    }

    /**
     * The dialog closes itself on the button press, so no work is needed here.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
