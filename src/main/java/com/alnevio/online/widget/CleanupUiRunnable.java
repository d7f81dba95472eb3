/*
 * Finishes a cache cleanup on the UI thread. It refreshes the chat list from the now-empty message
 * maps, dismisses the popup's progress dialog and shows a completion toast.
 */
package com.alnevio.online.widget;

import android.widget.Toast;

import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.StringResource;

class CleanupUiRunnable implements Runnable {
    final CacheCleanupThread cleanupThread;
    final ConnectManager connectManager;

    CleanupUiRunnable(CacheCleanupThread cacheCleanupThread, ConnectManager connectmanager) {
        super();
        this.cleanupThread = cacheCleanupThread;
        this.connectManager = connectmanager;
    }

    @Override
    public void run() {
        // This is null when no ConnectManager instance existed during cleanup.
        if (connectManager != null)
        	connectManager.updateChatList();
        if (cleanupThread.popupWindow.progressDialog != null)
        	cleanupThread.popupWindow.progressDialog.dismiss();
        // 0 is the short toast duration.
        Toast.makeText(cleanupThread.popupWindow.activity, StringResource.get("cleanup_complete"), 0).show();
    }
}
