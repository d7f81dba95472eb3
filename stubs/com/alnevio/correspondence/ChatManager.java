// Stands in for the outside IM client library: its client, served by the in-process ChatServer.
package com.alnevio.correspondence;

import ZXIN.GetInnerIDsInfo;
import ZXIN.GroupInfo;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;
import ZXIN.KeyType;
import ZXIN.STMTYPE;
import ZXIN.ValueInfo;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.correspondence.interfaces.OnGetBatchCTalkInnerIDListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkInnerIDListener;
import com.alnevio.correspondence.interfaces.OnGetCTalkLoginIDListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoFromGameListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfosListener;
import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnReceiveMessageListener;
import com.alnevio.correspondence.interfaces.OnSearchUserNameListener;
import com.alnevio.correspondence.interfaces.OnSelectUserInfoCallBackListener;
import com.alnevio.correspondence.interfaces.OnSendMsgResultListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * A chat client. Account look-ups and queries work without login; what is done as a user needs
 * login first, as that user. Every listener is called before the call returns, on the caller's
 * thread; a null CallBack is allowed. Messages reach the other logged-in clients through their
 * OnReceiveMessageListener.
 */
public class ChatManager {
    private final ChatServer server = ChatServer.INSTANCE;
    private boolean debugLog;
    private IDTYPE idType = IDTYPE.IDNA;
    /** The logged-in user, 0 when not logged in; written by ChatServer. */
    volatile long uid;
    private volatile OnReceiveMessageListener receiver;
    private volatile File fileDir;

    public ChatManager() {
    }

    /** Chooses the debug server; there is only one server here. */
    public void setDebug(boolean debug) {
    }

    /** Prints refused requests and lost deliveries to System.out. */
    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    /** The id type put into the IdInfo of returned users. */
    public void setIDTYPE(IDTYPE idType) {
        this.idType = idType;
    }

    private void log(String text) {
        if (debugLog) {
            System.out.println("ChatManager[" + uid + "] " + text);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Why this client may not act as user id, or null. */
    private String notAs(long id) {
        long me = uid;
        return me == 0 ? "not logged in" : me != id ? "logged in as " + me + ", not " + id : null;
    }

    private void done(CallBack callBack, String error) {
        if (error != null) {
            log(error);
        }
        if (callBack == null) {
            return;
        }
        if (error == null) {
            callBack.onSuccessed();
        } else {
            callBack.onFailed(error);
        }
    }

    // ---- accounts: the same account always gets the same chat id ----

    public void getCTalkLoginUserInfo(String gameId, String userName, OnGetCTalkLoginIDListener listener) {
        if (isEmpty(userName)) {
            listener.onGetCTalkLoginFailed("no user name");
        } else {
            listener.onGetCTalkLoginSuccessed(server.idFor("login|" + gameId + "|" + userName));
        }
    }

    /** The account is gameId, gameAppId, builtKey and loginUser; its first password and nickname stay. */
    public void getCTalkInnerID(String gameId, String gameAppId, String builtKey, String loginUser,
            String chatPassword, String nick, OnGetCTalkInnerIDListener listener) {
        long id = isEmpty(loginUser) ? 0
                : server.account("inner|" + gameId + "|" + gameAppId + "|" + builtKey + "|" + loginUser, chatPassword, nick);
        if (id > 0) {
            listener.onGetCTalkInnerSuccessed(id);
        } else {
            listener.onGetCTalkInnerFailed(id == 0 ? "no login user" : "wrong password");
        }
    }

    public void getCTalkInnerIDList(GetInnerIDsInfo[] players, OnGetBatchCTalkInnerIDListener listener) {
        long[] ids = new long[players == null ? 0 : players.length];
        for (int i = 0; i < ids.length; i++) {
            GetInnerIDsInfo p = players[i];
            if (p == null || isEmpty(p.playerId)) {
                listener.onGetBatchCTalkInnerFailed("no player id at " + i);
                return;
            }
            ids[i] = server.idFor("player|" + p.appKey + "|" + p.server + "|" + p.area + "|" + p.playerId);
        }
        listener.onGetBatchCTalkInnerSuccessed(ids);
    }

    /** The hall group of a game area and server, the same for every user. */
    public void getGroupInfoFromGame(long userId, String area, String gameServer, OnGetGroupInfoFromGameListener listener) {
        listener.onGetGrpFromGameSuccessed(server.hall(area, gameServer));
    }

    // ---- connection ----

    /** Logs in as userId (any id > 0; a new one becomes a user without profile). */
    public void login(long userId, OnLoginListener listener) {
        if (userId <= 0) {
            log("login refused: " + userId);
            if (listener != null) {
                listener.onLoginFailed("invalid user id " + userId, false);
            }
            return;
        }
        server.login(this, userId);
        if (listener != null) {
            listener.onLoginSuccessed(userId);
        }
    }

    /**
     * Sets who gets this client's incoming messages, and the folder where received files are
     * copied (null: "chat-<user id>" in java.io.tmpdir). Without a listener they are dropped.
     */
    public void setOnReceiveMessageListener(OnReceiveMessageListener listener, String fileDir) {
        this.fileDir = fileDir == null ? null : new File(fileDir);
        this.receiver = listener;
    }

    /** True while logged in. */
    public boolean checkClientConnect() {
        return uid > 0;
    }

    /** Logs out and drops the receive listener; login may be called again. */
    public void reset() {
        server.logout(this);
        receiver = null;
    }

    // ---- sending ----

    private List<ChatManager> route(long to, long gid, OnSendMsgResultListener listener) {
        List<ChatManager> targets = uid == 0 ? null : server.route(this, to, gid);
        if (targets == null) {
            String error = uid == 0 ? "not logged in" : gid > 0 ? "not a member of group " + gid : "no receiver";
            log(error);
            if (listener != null) {
                listener.onFailed(error);
            }
        }
        return targets;
    }

    private void sent(OnSendMsgResultListener listener, long time) {
        if (listener != null) {
            listener.onSuccessed(time);
        }
    }

    private interface Delivery {
        void to(OnReceiveMessageListener receiver, ChatManager client) throws IOException;
    }

    private void deliver(List<ChatManager> targets, Delivery delivery) {
        for (ChatManager client : targets) {
            OnReceiveMessageListener r = client.receiver;
            try {
                if (r != null) {
                    delivery.to(r, client);
                }
            } catch (IOException | RuntimeException e) {
                log("delivery to " + client.uid + " failed: " + e);
            }
        }
    }

    /** Sends text to user to, or to group gid when gid > 0 (then the sender must be a member). */
    public void sendMsg(final long msgId, final long to, final String extra, final long gid, final String content,
            final int flag, OnSendMsgResultListener listener) {
        List<ChatManager> targets = route(to, gid, listener);
        if (targets == null) {
            return;
        }
        final long from = uid;
        final long time = System.currentTimeMillis();
        deliver(targets, new Delivery() {
            public void to(OnReceiveMessageListener r, ChatManager client) {
                r.onReceiveMessage(from, extra, gid, msgId, content, to, flag, time);
            }
        });
        sent(listener, time);
    }

    /** Sends the file at path; each receiver gets its own copy, named "<msgId>_<file name>". */
    public void sendFileMsg(final long msgId, final long to, final String extra, final long gid, String path,
            final String reserved, final STMTYPE type, final int flag, OnSendMsgResultListener listener) {
        final byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException | RuntimeException e) {
            log("cannot read " + path);
            if (listener != null) {
                listener.onFailed("cannot read " + path);
            }
            return;
        }
        List<ChatManager> targets = route(to, gid, listener);
        if (targets == null) {
            return;
        }
        final String name = msgId + "_" + new File(path).getName();
        final long from = uid;
        final long time = System.currentTimeMillis();
        deliver(targets, new Delivery() {
            public void to(OnReceiveMessageListener r, ChatManager client) throws IOException {
                File dir = client.fileDir != null ? client.fileDir
                        : new File(System.getProperty("java.io.tmpdir"), "chat-" + client.uid);
                Files.createDirectories(dir.toPath());
                File copy = new File(dir, name);
                Files.write(copy.toPath(), data);
                r.onReceiveFile(from, extra, gid, msgId, copy.getAbsolutePath(), type, reserved, to, flag, time);
            }
        });
        sent(listener, time);
    }

    public void sendMagicFace(long msgId, long to, String reserved, String title, OnSendMsgResultListener listener) {
        sendFace(msgId, to, 0, 0, reserved, title, listener);
    }

    public void sendGroupMagicFace(long msgId, long gid, int flag, String reserved, String title, OnSendMsgResultListener listener) {
        sendFace(msgId, 0, gid, flag, reserved, title, listener);
    }

    private void sendFace(final long msgId, final long to, final long gid, final int flag, final String reserved,
            final String title, OnSendMsgResultListener listener) {
        List<ChatManager> targets = route(to, gid, listener);
        if (targets == null) {
            return;
        }
        final long from = uid;
        final long time = System.currentTimeMillis();
        deliver(targets, new Delivery() {
            public void to(OnReceiveMessageListener r, ChatManager client) {
                r.onReceiveMagicFace(from, gid, msgId, reserved, title, to, flag, time);
            }
        });
        sent(listener, time);
    }

    // ---- users ----

    /** The known users among userIds; unknown ids are left out. */
    public void selectUserInfo(long[] userIds, OnSelectUserInfoCallBackListener listener) {
        if (userIds == null) {
            listener.onFailed("no user ids");
        } else {
            listener.onSuccessed(server.select(userIds, idType));
        }
    }

    /** Sets the given profile values of the logged-in user; headImage, if any, becomes UISHEADIMAG. */
    public void updateUserInfo(long userId, byte[] headImage, Map<KeyType, ValueInfo> values, CallBack callBack) {
        String error = notAs(userId);
        done(callBack, error != null ? error : server.update(userId, headImage, values));
    }

    /** Page offset (from 0) of at most size users whose nickname holds nickName, ignoring case. */
    public void searchUserByNickName(String nickName, int size, int offset, OnSearchUserNameListener listener) {
        listener.onSuccessed(server.search(nickName, size, offset));
    }

    // ---- friends: userId follows friendId under a relation type ----

    public void addFriend(long userId, long friendId, int type, CallBack callBack) {
        String error = notAs(userId);
        done(callBack, error != null ? error : server.follow(userId, friendId, type, true));
    }

    public void deleteFriend(long userId, long friendId, int type, CallBack callBack) {
        String error = notAs(userId);
        done(callBack, error != null ? error : server.follow(userId, friendId, type, false));
    }

    /** The users userId follows under type, oldest first. */
    public void getUserAllFriends(long userId, int type, OnSelectUserInfoCallBackListener listener) {
        listener.onSuccessed(server.friends(userId, type, idType));
    }

    /** A few users that user does not follow under type; each call gives the next few. */
    public void getRecommendFriends(IdInfo user, int type, OnSelectUserInfoCallBackListener listener) {
        listener.onSuccessed(server.recommend(user.uuid, type, idType));
    }

    // ---- groups ----

    public void createGroup(long hostId, String name, OnGroupCreateListener listener) {
        String error = notAs(hostId);
        if (error != null) {
            log(error);
            listener.onCreateFailed(error);
        } else {
            listener.onCreateSuccessed(server.createGroup(hostId, name));
        }
    }

    /** Adds users to a group the logged-in user is a member of. */
    public void groupInvite(long gid, long[] userIds, CallBack callBack) {
        done(callBack, uid == 0 ? "not logged in" : server.invite(uid, gid, userIds == null ? new long[0] : userIds));
    }

    /** Joins group gid; an unknown gid > 0 (a game's hall, team or voice group) is made on the way. */
    public void joinGroup(long gid, CallBack callBack) {
        done(callBack, uid == 0 ? "not logged in" : server.join(uid, gid));
    }

    public void exitGroup(long gid, CallBack callBack) {
        done(callBack, uid == 0 ? "not logged in" : server.exit(uid, gid));
    }

    public void getGroupInfo(long gid, OnGetGroupInfoListener listener) {
        String version = server.version();
        GroupInfo group = server.group(gid);
        if (group == null) {
            listener.onFailed("no group " + gid);
        } else {
            listener.onSuccessed(group, version);
        }
    }

    /** The rooms (groups made by createGroup) that userId is a member of. */
    public void getUserGroups(long userId, OnGetGroupInfosListener listener) {
        String version = server.version();
        listener.onSuccessed(server.groupsOf(userId), version);
    }

    /** Only the host may rename a group, change its head or remove its members. */
    public void groupReName(long gid, String name, CallBack callBack) {
        done(callBack, uid == 0 ? "not logged in" : server.rename(uid, gid, name));
    }

    /** The head image becomes a file, whose path is the group's only grpHeadImageUrls entry. */
    public void groupUpdateHead(long gid, byte[] headImage, CallBack callBack) {
        done(callBack, uid == 0 ? "not logged in" : server.setHead(uid, gid, headImage));
    }

    public void groupKickUser(long gid, long[] userIds, CallBack callBack) {
        done(callBack, uid == 0 ? "not logged in" : server.kick(uid, gid, userIds == null ? new long[0] : userIds));
    }
}
