/*
 * A mutable chat message record that the send path passes around:
 * BuiltConnectManager.createMessage fills it for outgoing text, SendMsgTask reads it to choose how
 * to send, and SendMsgResultListener writes the server time back onto it. Most fields are plain
 * properties with defaults. Content is the exception, because setContent filters it through
 * StringUtils.nullToEmpty, and so is time, whose setter also recomputes showTime. copyFrom moves
 * only part of the fields, so the target keeps its own identity, timing and flags.
 */
package com.alnevio.online.domain;

import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.TimeUtils;

public class Message2 {
    /**
     * Zero or negative means no id yet; SendMsgTask then generates one and stores it with
     * setMsgId.
     */
    private long msgId;
    private MessageCategory messageType;
    private MessageType msgContentType;
    private String title;
    private String content = "";
    private boolean isRead = false;
    private boolean isSingleRead = false;
    /**
     * Above zero, SendMsgTask sends this as a group message; 0 makes it a direct message to
     * toUserId.
     */
    private long groupId = 0;
    private long fromUserId = 0;
    /**
     * Passed to the chat layer on every send; direct messages are also cached in chatMsgHashMap
     * under this id.
     */
    private long toUserId = 0;
    private long userId = 0;
    private boolean isOneSelf;
    private boolean isPlaying = false;
    private String showTime;
    /**
     * Stays -1 until setTime is called, and showTime stays null until then.
     */
    private long time = -1;
    /**
     * SendMsgTask passes this unchanged to the file and magic-face sends.
     */
    private String reserved = "";
    private int reservedInt = 0;
    /**
     * Starts at 1; createMessage sets outgoing text to 0.
     */
    private int status = 1;
    private boolean isReplay = false;
    /**
     * SendMsgTask sets this to the manager's localMode on every send.
     */
    private boolean isHidden = false;
    /**
     * BuiltConnectManager.sendMsg overwrites this with the role id, and SendMsgTask forwards it on
     * text and file sends.
     */
    private String extraInfo = "";
    private String payload = "";

    public int getStatus() {

        return status;
    }

    public long getToUserId() {
        return toUserId;
    }

    public MessageCategory getMessageType() {
        return messageType;
    }

    public MessageType getMsgContentType() {
        return msgContentType;
    }

    public String getPayload() {
        return payload;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * Copies group, category, content, sender, status, reserved, title and content type. The
     * target keeps its own msgId, time and showTime, recipient, owner, payload, extraInfo,
     * reservedInt and boolean flags. Content is assigned directly, so a null from the source skips
     * setContent's filtering.
     */
    public void copyFrom(Message2 other) {
        this.groupId = other.getGroupId();
        this.messageType = other.getMessageType();
        this.content = other.getContent();
        this.fromUserId = other.getFromUserId();
        this.status = other.getStatus();
        this.reserved = other.getReserved();
        this.title = other.getTitle();
        this.msgContentType = other.getMsgContentType();
    }

    public void setMessageType(MessageCategory messageType) {
        this.messageType = messageType;
    }

    public void setMsgContentType(MessageType msgContentType) {
        this.msgContentType = msgContentType;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setHidden(boolean hidden) {
        this.isHidden = hidden;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public int getReservedInt() {
        return reservedInt;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getContent() {
        return content;
    }

    public void setReservedInt(int reservedInt) {
        this.reservedInt = reservedInt;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Only content goes through StringUtils.nullToEmpty; the other String setters store their
     * argument as given.
     */
    public void setContent(String content) {
        this.content = StringUtils.nullToEmpty(content);
    }

    public void setReplay(boolean isReplay) {
        this.isReplay = isReplay;
    }

    public boolean isReplay() {
        return isReplay;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isRead() {
        return isRead;
    }

    public long getUserId() {
        return userId;
    }

    public String getReserved() {
        return reserved;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setOneSelf(boolean isOneSelf) {
        this.isOneSelf = isOneSelf;
    }

    public boolean isOneSelf() {
        return isOneSelf;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public long getTime() {
        return time;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * showTime is computed from the wall clock at the moment of this call and is not refreshed
     * later. SendMsgResultListener calls this again with the time reported on success.
     */
    public void setTime(long time) {
        this.showTime = TimeUtils.formatTimestamp(System.currentTimeMillis(), time);
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getTitle() {
        return title;
    }

    public void setSingleRead(boolean isSingleRead) {
        this.isSingleRead = isSingleRead;
    }

    public boolean isSingleRead() {
        return isSingleRead;
    }

    /**
     * isHidden, extraInfo and payload are not printed.
     */
    @Override
    public String toString() {
        return "Message{" +
                "msgId=" + msgId +
                ", messageType=" + messageType +
                ", msgContentType=" + msgContentType +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", isRead=" + isRead +
                ", isSingleRead=" + isSingleRead +
                ", groupId=" + groupId +
                ", fromUserId=" + fromUserId +
                ", toUserId=" + toUserId +
                ", userId=" + userId +
                ", isOneSelf=" + isOneSelf +
                ", isPlaying=" + isPlaying +
                ", showTime='" + showTime + '\'' +
                ", time=" + time +
                ", reserved='" + reserved + '\'' +
                ", reservedInt=" + reservedInt +
                ", status=" + status +
                ", isReplay=" + isReplay +
                "}";
    }
}
