/*
 * Wipes the logged-in user's local data on a background thread, then hands over to the UI thread.
 * It deletes the image cache folder and the user's own folder, removes the user's stored messages,
 * clears the in-memory message state held by ConnectManager and the SDK account data. It then
 * posts CleanupUiRunnable to refresh the chat list and close the progress dialog.
 */
package com.alnevio.online.widget;

import com.alnevio.SocialManager;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.utils.FileUtils;

import java.io.File;

class CacheCleanupThread extends Thread {
    final MorePopupWindow popupWindow;

    public CacheCleanupThread(MorePopupWindow morepopupwindow) {
        super();
        popupWindow = morepopupwindow;
    }

    @Override
    public void run() {
        // delete the image cache and the current user's folder
        File[] files = new File(StoragePaths.storageRoot).listFiles();
        // listFiles returns null when the storage root is missing or unreadable, and the file step
        // is then skipped.
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Names are trimmed before matching; for example, a login user id of 1234 matches
                // a folder named "1234".
                if ("ImageCache".equals(name.trim())
                        || ("" + SocialManager.getLoginUserId()).equals(name.trim())) {
                    FileUtils.deleteFile(StoragePaths.storageRoot + "/" + name);
                }
            }
        }
        // The helper is closed right after the delete, because it is created fresh for this one
        // call.
        MessageSqLiteHelper messagesqlitehelper = new MessageSqLiteHelper(popupWindow.activity);
        messagesqlitehelper.deleteMessagesOfUser(SocialManager.getLoginUserId());
        messagesqlitehelper.close();
        ConnectManager connectManager = ConnectManager.getInstance();
        if (connectManager != null) {
            connectManager.setSystemMessage(null);
            connectManager.setDynamicMessage(null);
            connectManager.setNoticeMessage(null);
            connectManager.getChatMsgHashMap().clear();
            connectManager.getChatMsgNumHashMap().clear();
            connectManager.getChatGroupMsgHashMap().clear();
            connectManager.getChatGroupMsgNumHashMap().clear();
        }
        if (popupWindow.accountManager != null)
            popupWindow.accountManager.clearData();
        // The dialog and toast must be touched on the main thread, so the final step is posted
        // there with the same ConnectManager reference.
        popupWindow.activity.runOnUiThread(new CleanupUiRunnable(this, connectManager));
    }

}
