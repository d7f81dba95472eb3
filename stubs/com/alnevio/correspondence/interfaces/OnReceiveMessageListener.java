// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

import ZXIN.STMTYPE;

/**
 * Messages pushed to a logged-in ChatManager (set with setOnReceiveMessageListener). Each call
 * runs on the sender's thread, inside the sender's send call. fromId is the sender's chat id and
 * extra the extra text the sender passed (a role id in game chat). groupId > 0 marks a group
 * message, otherwise toId is this user's id. flag is the sender's MsgInfoFlag value (0 if none);
 * time is the server's time in milliseconds.
 */
public interface OnReceiveMessageListener {
    void onReceiveMessage(long fromId, String extra, long groupId, long msgId, String content,
            long toId, int flag, long time);

    /** path is this receiver's own copy of the file, in the folder it named. */
    void onReceiveFile(long fromId, String extra, long groupId, long msgId, String path,
            STMTYPE type, String reserved, long toId, int flag, long time);

    /** A magic face (GIF), with the reserved text and title the sender gave. */
    void onReceiveMagicFace(long fromId, long groupId, long msgId, String reserved, String title,
            long toId, int flag, long time);
}
