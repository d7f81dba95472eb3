/*
 * Runnable that performs one outgoing send for a ConnectManager. It makes sure the message has an
 * id, records it locally unless the manager is in local mode, compresses large pictures, and then
 * calls the chat-manager method that fits the content type. SendMsgResultListener reports the
 * outcome with the task's callback, and flag reaches every chat call except the direct magic-face
 * send.
 */
package com.alnevio.online.extendlib.correspondence;

import ZXIN.STMTYPE;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;
import com.alnevio.correspondence.utils.Utils;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.FileNameUtils;
import com.alnevio.online.utils.HashUtils;
import com.alnevio.online.utils.Logger;

import java.io.File;

class SendMsgTask implements Runnable {
    final CallBack callBack;
    final int flag;
    final Message2 message;
    final ConnectManager manager;

    SendMsgTask(ConnectManager manager, Message2 message, CallBack callBack, int flag) {
        this.manager = manager;
        this.message = message;
        this.callBack = callBack;
        this.flag = flag;
    }

    @Override
    public void run() {
        long userId = this.message.getToUserId();
        long msgId = this.message.getMsgId();
        // Example: if createMsgID gives 1000 and the database already holds 1000 and 1001, the id
        // becomes 1002; in local mode the database is not checked.
        if (msgId <= 0) {
            msgId = Utils.createMsgID(userId);
            if (!manager.localMode)
                while (manager.messageDbHelper.hasMessage(msgId)) {
                    msgId += 1L;
                }
            message.setMsgId(msgId);
        }
        message.setHidden(manager.localMode);
        if (!manager.localMode) {
            manager.messageDbHelper.saveMessage(manager.sdkUserId, message);
        }
        String content = message.getContent();
        long groupId = message.getGroupId();
        boolean isGroup = groupId > 0;
        if (isGroup) {
            // Group messages are cached only outside local mode and when the group id differs from
            // the login user id; direct ones are cached in every mode.
            if (!manager.localMode && SocialManager.getLoginUserId() != groupId)
                manager.chatGroupMsgHashMap.put(groupId, message);
        } else {
            manager.chatMsgHashMap.put(userId, message);
        }
        if (!manager.localMode)
            manager.updateChatList();
        // large non-GIF pictures are compressed into the image cache before sending
        if (message.getMsgContentType() == MessageType.PIC && new File(content).length() > 300L * 1024 && !FileNameUtils.getExtension(content).toLowerCase().equals("gif")) {
            // Runs only for PIC over 300 KiB (307200 bytes); a missing file has length 0 and is
            // sent as it is.
            try {
                StringBuilder builder = new StringBuilder();

                builder.append("_").append(FileNameUtils.getBaseName(content));
                builder.append("_").append(manager.sdkUserId);
                builder.append("_").append(groupId);
                builder.append("_").append(msgId);
                // Keeps the last 127 characters (with 140, positions 13 to 139), then hashes them
                // and replaces non-word characters with '_'. Resending the same base name, user,
                // group and id reuses the cached file without compressing again.
                String str = builder.length() >= 127 ? builder.substring(builder.length() - 127, builder.length()) : builder.toString();
                content = StoragePaths.imageCacheDir + HashUtils.hash(str).replaceAll("[\\W]", "_");
                if (!new File(content).exists()) {
                    BitmapUtils.compressImage(message.getContent(), content);
                }
            } catch (Exception e) {
                Logger.log(e.toString());
                content = message.getContent();
            }
        }

        OnSendMsgResultListener listener = new SendMsgResultListener(this);
        // GIFs are sent as magic faces built from reserved and title; content is not sent.
        if (this.message.getMsgContentType() == MessageType.GIF) {
            if (isGroup)
                manager.chatManager.sendGroupMagicFace(msgId, groupId, this.flag, this.message.getReserved(), this.message.getTitle(), listener);
            else
                manager.chatManager.sendMagicFace(msgId, userId, this.message.getReserved(), this.message.getTitle(), listener);
        } else {
            // Only TEXT reaches sendMsg below; every other type is sent as a file with STREAMZIPH
            // by default, and the return stops it from also being sent as text. A null content
            // type throws NullPointerException here.
            switch (this.message.getMsgContentType()) {
                default:
                    STMTYPE type = STMTYPE.STREAMZIPH;
                    switch (this.message.getMsgContentType()) {
                        case PIC:
                            type = STMTYPE.STREAMPIC;
                            break;
                        case VOICE:
                            type = STMTYPE.STREAMPTT;
                            break;
                    }
                    manager.chatManager.sendFileMsg(msgId, userId, this.message.getExtraInfo(), groupId, content, this.message.getReserved(), type, this.flag, listener);
                    return;
                case TEXT:
            }
            this.manager.chatManager.sendMsg(msgId, userId, this.message.getExtraInfo(), groupId, content, this.flag, listener);
        }

    }
}
