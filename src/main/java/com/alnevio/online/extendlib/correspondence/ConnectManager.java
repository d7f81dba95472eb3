/*
 * Wraps one ChatManager connection for a user and stands between it and the screens. startConnect
 * logs in through LoginResultListener into loginFinished and keeps a ConnectWatchdog thread
 * running alongside; stop tears both down. Incoming messages arrive through onReceiveMessage,
 * onReceiveFile and onReceiveMagicFace, become Message2 objects in createReceived, are classified
 * by readCategory and reach receive. receive saves them unless in local mode, updates the
 * per-conversation latest-message and unread maps, and posts task objects to mainHandler so
 * listeners run on the main thread. Sends run one at a time on a single-thread executor, and the
 * task classes read the listener maps and lists here through package access.
 */
package com.alnevio.online.extendlib.correspondence;

import ZXIN.FriendInfo;
import ZXIN.GroupInfo;
import ZXIN.IDTYPE;
import ZXIN.IdInfo;
import ZXIN.STMTYPE;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.correspondence.interfaces.OnLoginListener;
import com.alnevio.correspondence.interfaces.OnReceiveMessageListener;
import com.alnevio.interfaces.CallBack;
import com.alnevio.interfaces.OnReLoginListener;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.listener.DialogController;
import com.alnevio.online.listener.EnableListener;
import com.alnevio.online.listener.GroupChatListener;
import com.alnevio.online.listener.GroupListChangeListener;
import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.listener.NetworkListener;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.listener.OnMessageListener2;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.type.NetworkType;

import com.alnevio.online.utils.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat hub: one ChatManager connection, the latest message of every conversation with its
 * unread count, the group and friend caches, and the listeners of the screens. What arrives is
 * stored (unless in local mode) and handed to the listeners on the main thread.
 */
public class ConnectManager implements OnReceiveMessageListener, NetworkListener {

	/**
	 * Set only by a constructor of the exact ConnectManager class and cleared by that instance's
	 * stop; null before the first such construction and after stop.
	 */
	private static ConnectManager instance;

	/**
	 * Created lazily by startConnect and set to null by stop, which is why callers here check it
	 * before use.
	 */
	ChatManager chatManager;
	Context context;
	/**
	 * Bound to the main looper, so every posted task runs on the UI thread whichever thread posted
	 * it.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Equal to loginUserId at construction; stored messages and unread counts are keyed by
	 * sdkUserId, while login uses loginUserId.
	 */
	long sdkUserId;
	long loginUserId;
	/**
	 * Group that stop leaves before dropping the connection; 0 or less means none.
	 */
	long curGroupId;
	/** No message database, no conversation list, sent messages hidden (in-game chat). */
	boolean localMode;
	/**
	 * Volatile because the login result and the watchdog thread reach these outside the
	 * synchronized methods; connecting stays true from the login request until loginFinished and
	 * blocks a second login.
	 */
	volatile boolean connecting;
	/**
	 * Makes notifyDisconnected act once per lost connection; a successful login clears it.
	 */
	volatile boolean disconnected;
	/**
	 * Tells the first successful login apart from later ones in loginFinished.
	 */
	private boolean loggedIn;
	MessageSqLiteHelper messageDbHelper;
	/**
	 * One worker thread, so send tasks run one at a time in the order sendMsg submitted them;
	 * startConnect replaces it after stop has shut it down.
	 */
	ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
	private ConnectWatchdog watchdog;

	/**
	 * Private chats keyed by the other user's id; the group maps below are keyed by group id.
	 * Concurrent maps, because receive runs on ChatManager's threads while screens read them on
	 * the main thread.
	 */
	Map<Long, Message2> chatMsgHashMap = new ConcurrentHashMap<Long, Message2>();
	Map<Long, Integer> chatMsgNumHashMap = new ConcurrentHashMap<Long, Integer>();
	Map<Long, Message2> chatGroupMsgHashMap = new ConcurrentHashMap<Long, Message2>();
	Map<Long, Integer> chatGroupMsgNumHashMap = new ConcurrentHashMap<Long, Integer>();
	Map<Long, GroupInfo> groupInfoMap = new ConcurrentHashMap<Long, GroupInfo>();
	/**
	 * Callbacks waiting for a group fetch; a key that is present means a fetch for that group is
	 * under way. Guarded by synchronizing on the map.
	 */
	Map<Long, ArrayList<com.alnevio.correspondence.interfaces.CallBack>> groupInfoCallBacks = new HashMap<Long, ArrayList<com.alnevio.correspondence.interfaces.CallBack>>();
	/**
	 * Screens of open private chats by user id; a key that is present means the conversation is
	 * open, and receive then stores its messages as read.
	 */
	Map<Long, ArrayList<GroupMessageListener>> messageCallBackMap = new HashMap<Long, ArrayList<GroupMessageListener>>();
	Map<Long, ArrayList<GroupMessageListener>> groupMessageCallBackMap = new HashMap<Long, ArrayList<GroupMessageListener>>();
	Map<Long, ArrayList<GroupChatListener>> groupMoveCallBackMap = new HashMap<Long, ArrayList<GroupChatListener>>();
	/**
	 * Holds one listener per chat key; registering again under the same key replaces it.
	 */
	Map<String, OnMessageListener2> messageStatusMap = new HashMap<String, OnMessageListener2>();
	/**
	 * Plain lists without locking; the add helper skips duplicates.
	 */
	ArrayList<GroupListChangeListener> groupListChangeCallBacks = new ArrayList<GroupListChangeListener>();
	ArrayList<GroupListChangeListener> chatListChangeListeners = new ArrayList<GroupListChangeListener>();
	ArrayList<GroupMessageListener> systemMessageCallBacks = new ArrayList<GroupMessageListener>();
	ArrayList<GroupMessageListener> dynamicMessageCallBacks = new ArrayList<GroupMessageListener>();
	ArrayList<EnableListener> friendListChangeListeners = new ArrayList<EnableListener>();
	ArrayList<DialogController> connectingListeners = new ArrayList<DialogController>();
	/**
	 * Each of these is told of one successful login and then removed.
	 */
	ArrayList<OnLoginListener> loginListeners = new ArrayList<OnLoginListener>();
	ArrayList<OnReLoginListener> reLoginListeners = new ArrayList<OnReLoginListener>();
	ArrayList<FriendInfo> friendsList = new ArrayList<FriendInfo>();
	ArrayList<com.alnevio.online.domain.UserInfo> recommendFriendsList = new ArrayList<com.alnevio.online.domain.UserInfo>();
	/**
	 * Latest system, notice and news messages, kept apart from the conversation maps.
	 */
	private Message2 systemMessage;
	private Message2 noticeMessage;
	private Message2 dynamicMessage;

	/**
	 * A plain ConnectManager (the social service's) becomes the one getInstance returns;
	 * in-game BuiltConnectManagers do not.
	 */
	public ConnectManager(long loginUserId, Context context) {
		// Both ids start equal.
		this.loginUserId = loginUserId;
		this.sdkUserId = loginUserId;
		// Keeps the application context when there is one, so the manager holds no screen.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		messageDbHelper = new MessageSqLiteHelper(this.context);
		// Only an instance of this exact class joins the network-state list and so receives
		// onNetworkChanged.
		if (getClass() == ConnectManager.class) {
			instance = this;
			SdkState.getInstance().getNetworkStates().add(this);
		}
	}

	public static ConnectManager getInstance() {
		return instance;
	}

	// ---- connection ----

	public synchronized void startConnect() {
		// Reentrant: the synchronized overload runs under the same lock.
		startConnect(null);
	}

	/**
	 * Logs in as loginUserId. The listener is told once, of this login's result. A login already
	 * under way is not started twice.
	 */
	public synchronized void startConnect(OnLoginListener listener) {
		// The listener is queued even while a login is under way, so it hears that login's result;
		// one already queued is not added again.
		if (listener != null && !loginListeners.contains(listener)) {
			loginListeners.add(listener);
		}
		if (connecting) {
			return;
		}
		if (chatManager == null) {
			chatManager = new ChatManager();
			// Configured only when created; the same ChatManager is kept across reconnects until
			// stop sets it to null.
			chatManager.setDebug(false);
			chatManager.setDebugLog(StoragePaths.debugEnabled);
			chatManager.setIDTYPE(IDTYPE.IDNA);
		}
		// After stop the executor is shut down, and a fresh one lets sends work again.
		if (sendExecutor == null || sendExecutor.isShutdown()) {
			sendExecutor = Executors.newSingleThreadExecutor();
		}
		chatManager.setOnReceiveMessageListener(this, StoragePaths.audioDir);
		// Set before login is called, so a result delivered at once is not followed by connecting
		// being left true.
		connecting = true;
		chatManager.login(loginUserId, new LoginResultListener(this));
		// At most one live watchdog from here; a dead or missing one is replaced.
		if (watchdog == null || !watchdog.isAlive()) {
			watchdog = new ConnectWatchdog(this);
			watchdog.start();
		}
	}

	/**
	 * error is null on success; autoLogin is passed on to the failure notice.
	 */
	final void loginFinished(long userId, String error, boolean autoLogin) {
		connecting = false;
		if (error == null) {
			disconnected = false;
			// Read before loggedIn is set, so only the first success goes to onLoginSuccessed.
			boolean first = !loggedIn;
			loggedIn = true;
			if (first) {
				onLoginSuccessed(userId);
			} else {
				onActionLoginSuccessed(userId);
			}
			// Takes a snapshot and removes only those listeners, so ones added during the
			// callbacks wait for the next login; these callbacks run on the caller's thread,
			// unlike the CONNECTION task.
			ArrayList<OnLoginListener> listeners = new ArrayList<OnLoginListener>(loginListeners);
			loginListeners.removeAll(listeners);
			for (OnLoginListener l : listeners) {
				l.onLoginSuccessed(userId);
			}
			mainHandler.post(new ListenerTask(this, ListenerTask.CONNECTION, 0, null, null));
		} else {
			// On failure the login listeners stay queued for the next attempt; the failure notice
			// and a reconnect are posted in that order.
			mainHandler.post(new NotifyLoginFailedTask(this, error, autoLogin));
			mainHandler.post(new ReconnectTask(this));
		}
	}

	/**
	 * The first login of this manager. The social one (not local mode) asks for the lobby's hall
	 * group here, before its login listeners (and so the home screen) hear of the login.
	 */
	public void onLoginSuccessed(long userId) {
		if (!localMode) {
			chatManager.getGroupInfoFromGame(userId, "", "", new HallGroupListener());
		}
	}

	/** A later login, after the connection was lost. */
	public void onActionLoginSuccessed(long userId) {
	}

	/** The network came back: logs in again at once, not at the watchdog's next pass. */
	@Override
	public void onNetworkChanged(NetworkType networkType) {
		// Acts only when some network is present and the client reports no connection.
		if (networkType != NetworkType.NETWORK_TYPE_NONE && chatManager != null && !chatManager.checkClientConnect()) {
			startConnect();
		}
	}

	/** Tells the screens once that the connection is lost and a new login is needed. */
	public void notifyDisconnected() {
		// Repeated calls stay silent until a successful login clears the flag.
		if (disconnected) {
			return;
		}
		disconnected = true;
		// These two tasks run on the calling thread, not through mainHandler.
		new NotifyReLoginTask(this).run();
		new ListenerTask(this, ListenerTask.CONNECTION, 0, null, null).run();
	}

	public void stopReconnectionThread() {
		if (watchdog != null) {
			watchdog.setRunning(false);
			// Interrupting wakes a waiting watchdog so it can end; setting the field to null lets
			// startConnect make a new one.
			watchdog.interrupt();
			watchdog = null;
		}
	}

	/** Logs out, leaving the current group, and drops the connection; startConnect starts it again. */
	public synchronized void stop() {
		stopReconnectionThread();
		if (chatManager != null) {
			if (curGroupId > 0) {
				chatManager.exitGroup(curGroupId, null);
			}
			// The old ChatManager is reset on its own thread so stop does not wait for it; the
			// field is set to null at once, so later calls see no connection.
			new ChatManagerResetThread(this, chatManager).start();
			chatManager = null;
		}
		// shutdownNow drops queued sends without running them and interrupts the one running.
		sendExecutor.shutdownNow();
		// Only the global instance clears getInstance.
		if (instance == this) {
			instance = null;
		}
		SdkState.getInstance().getNetworkStates().remove(this);
	}

	public ChatManager getChatManager() {
		return chatManager;
	}

	public long getSdkUserId() {
		return sdkUserId;
	}

	public void setCurGroupId(long groupId) {
		curGroupId = groupId;
	}

	// ---- sending ----

	public void sendMsg(Message2 message, CallBack callBack) {
		sendMsg(message, 0, callBack);
	}

	public void sendMsg(Message2 message, int flag, CallBack callBack) {
		// With no connection or a stopped executor, the message is marked failed at once instead
		// of being queued.
		if (chatManager == null || sendExecutor.isShutdown()) {
			setMessageSendState(message, false, callBack);
			return;
		}
		sendExecutor.execute(new SendMsgTask(this, message, callBack, flag));
	}

	public void sendHallMsg(Message2 message, CallBack callBack) {
		// Hall messages go out with the MSG_GROUP_ID flag.
		sendMsg(message, MsgInfoFlag.MSG_GROUP_ID.getValue(), callBack);
	}

	/** Status 1 (sent) or 2 (failed) is stored; then the callBack and the chat's screen are told. */
	public void setMessageSendState(Message2 message, boolean succeeded, CallBack callBack) {
		message.setStatus(succeeded ? 1 : 2);
		// Messages in local mode are never saved, so there is no row to update.
		if (!localMode && messageDbHelper != null) {
			messageDbHelper.updateMessage(sdkUserId, message);
		}
		mainHandler.post(new ListenerTask(this, ListenerTask.SEND_STATE, 0, message, callBack));
	}

	/**
	 * Example: group 12 gives "grp12"; group 0 with receiver 34 gives "user34".
	 */
	static String chatKey(Message2 message) {
		return message.getGroupId() > 0 ? "grp" + message.getGroupId() : "user" + message.getToUserId();
	}

	// ---- receiving (called by ChatManager on the sender's thread) ----

	@Override
	public void onReceiveMessage(long fromId, String extra, long groupId, long msgId, String content, long toId,
			int flag, long time) {
		// Flag bits become booleans: the MSG_REPLY bit becomes isReply and the MSG_TEAM_ID bit
		// becomes isTeam; isAnonymous is always false here.
		processMessage(extra, time, groupId, msgId, content, toId, (flag & MsgInfoFlag.MSG_REPLY.getValue()) != 0,
				(flag & MsgInfoFlag.MSG_TEAM_ID.getValue()) != 0, fromId, false);
	}

	@Override
	public void onReceiveFile(long fromId, String extra, long groupId, long msgId, String path, STMTYPE type,
			String reserved, long toId, int flag, long time) {
		Message2 message = createReceived(fromId, extra, groupId, msgId, toId, flag, time);
		// STREAMPTT becomes a voice message, STREAMPIC a picture, and any other stream type ZIP.
		message.setMsgContentType(type == STMTYPE.STREAMPTT ? MessageType.VOICE
				: type == STMTYPE.STREAMPIC ? MessageType.PIC : MessageType.ZIP);
		// A file message's content is its local path.
		message.setContent(path);
		message.setReserved(reserved);
		onFileProcessed(message, path);
	}

	@Override
	public void onReceiveMagicFace(long fromId, long groupId, long msgId, String reserved, String title, long toId,
			int flag, long time) {
		Message2 message = createReceived(fromId, "", groupId, msgId, toId, flag, time);
		message.setMsgContentType(MessageType.GIF);
		message.setReserved(reserved);
		message.setTitle(title);
		// With an empty extra text, readCategory leaves it a CHAT message.
		receive(message, false);
	}

	private Message2 createReceived(long fromId, String extra, long groupId, long msgId, long toId, int flag,
			long time) {
		Message2 message = new Message2();
		message.setUserId(sdkUserId);
		message.setMsgId(msgId);
		message.setMessageType(MessageCategory.CHAT);
		message.setFromUserId(fromId);
		// For a group the server's toId is kept; in a private chat the receiver is always this
		// user.
		message.setToUserId(groupId > 0 ? toId : sdkUserId);
		message.setGroupId(groupId);
		message.setExtraInfo(extra);
		message.setReplay((flag & MsgInfoFlag.MSG_REPLY.getValue()) != 0);
		message.setTime(time);
		// Received messages are stored with status 1, the same code used for a sent message.
		message.setStatus(1);
		// In local mode every received message is hidden.
		message.setHidden(localMode);
		return message;
	}

	/**
	 * A text message arrived: sender is the sender's extra text (its role id in game chat),
	 * targetId the receiver and senderId the sender's chat id.
	 */
	public void processMessage(String sender, long time, long groupId, long msgId, String content, long targetId,
			boolean isReply, boolean isTeam, long senderId, boolean isAnonymous) {
		// isReply is turned back into the MSG_REPLY bit for createReceived.
		Message2 message = createReceived(senderId, sender, groupId, msgId, targetId,
				isReply ? MsgInfoFlag.MSG_REPLY.getValue() : 0, time);
		message.setMsgContentType(MessageType.TEXT);
		message.setContent(content);
		receive(message, false);
	}

	/** A file message arrived; path is this user's copy of the file. */
	protected void onFileProcessed(Message2 message, String path) {
		receive(message, true);
	}

	/**
	 * Stores the message, makes it the latest of its conversation (counted unread while no screen
	 * of that conversation listens) and hands it to that conversation's listeners.
	 */
	synchronized void receive(Message2 message, boolean isFile) {
		// receive is synchronized, so messages arriving on different threads update the maps and
		// counts one at a time.
		long groupId = message.getGroupId();
		// Has to run before the category is read, because a JSON extra text can turn a chat
		// message into SYS, DYNAMIC or CHAT_NOTICE.
		readCategory(message);
		MessageCategory category = message.getMessageType();
		if (category == MessageCategory.SYS || category == MessageCategory.DYNAMIC || category == MessageCategory.CHAT_NOTICE) {
			// These kinds are always stored unread, and only the latest of each kind is kept in
			// memory.
			message.setRead(false);
			if (!localMode) {
				messageDbHelper.saveMessage(sdkUserId, message);
				if (category == MessageCategory.SYS) {
					systemMessage = message;
				} else if (category == MessageCategory.DYNAMIC) {
					dynamicMessage = message;
				} else {
					noticeMessage = message;
				}
				updateChatList();
			}
			// A notice goes to its group's screens; one sent to this user alone to the notice list.
			if (category == MessageCategory.CHAT_NOTICE) {
				mainHandler.post(new NotifyGroupMessageTask(this, groupId > 0 ? groupId : sdkUserId, message));
			} else {
				// The task's number is 1 for a system message and 0 for news.
				mainHandler.post(new ListenerTask(this, ListenerTask.NEWS, category == MessageCategory.SYS ? 1 : 0, message, null));
			}
			// These kinds never enter the conversation maps.
			return;
		}
		// Example: group 7 uses key 7 in the group maps; a private message from user 42 uses key
		// 42 in the private maps.
		long key = groupId > 0 ? groupId : message.getFromUserId();
		Map<Long, ArrayList<GroupMessageListener>> listeners = groupId > 0 ? groupMessageCallBackMap : messageCallBackMap;
		// A conversation counts as open while some screen has a listener registered for it; its
		// messages are then saved as read and not counted.
		boolean open = listeners.containsKey(key);
		message.setRead(open);
		if (!localMode) {
			messageDbHelper.saveMessage(sdkUserId, message);
			Map<Long, Integer> numMap = groupId > 0 ? chatGroupMsgNumHashMap : chatMsgNumHashMap;
			(groupId > 0 ? chatGroupMsgHashMap : chatMsgHashMap).put(key, message);
			if (!open) {
				// Example: with 3 unread from user 42 and no screen open, a new message makes it
				// 4; a first message makes it 1.
				Integer num = numMap.get(key);
				numMap.put(key, num == null ? 1 : num + 1);
			}
			updateChatList();
		}
		// Group messages are always posted; private file messages go through the retry task even
		// with no screen open; private text messages are posted only when the chat is open.
		if (groupId > 0) {
			mainHandler.post(new NotifyGroupMessageTask(this, groupId, message));
		} else if (isFile) {
			mainHandler.post(new NotifyUserMessageRetryTask(this, key, message));
		} else if (open) {
			mainHandler.post(new NotifyUserMessageTask(this, key, message));
		}
	}

	/**
	 * The server marks a system message (type 1), a friend's news (2) or a notice (5) by an extra
	 * text that is a JSON object {"type", "title", "image"}.
	 */
	static void readCategory(Message2 message) {
		String extra = message.getExtraInfo();
		// Only text starting with "{" is parsed; anything else, such as a plain role id, leaves
		// the message unchanged.
		if (extra == null || !extra.startsWith("{")) {
			return;
		}
		try {
			JSONObject json = new JSONObject(extra);
			// A missing "type" keeps CHAT, and a missing "title" or "image" becomes an empty
			// string; for example {"type":1,"title":"Hi"} gives the category of code 1, title "Hi"
			// and reserved "".
			message.setMessageType(MessageCategory.fromCode(json.optInt("type", MessageCategory.CHAT.getCode())));
			message.setTitle(json.optString("title", ""));
			message.setReserved(json.optString("image", ""));
		} catch (JSONException e) {
			// If the JSON cannot be parsed, nothing has been set yet, so the message stays as it
			// was.
			Logger.log(e.toString());
		}
	}

	// ---- conversations and history ----

	/** Loads the latest message and unread count of every conversation from the database. */
	public void initGetCacheMessage() {
		if (localMode) {
			return;
		}
		messageDbHelper.markPendingFailed(false);
		Map<Long, Message2> users = messageDbHelper.getPrivateLatestMessages(sdkUserId, false);
		for (Map.Entry<Long, Message2> e : users.entrySet()) {
			chatMsgHashMap.put(e.getKey(), e.getValue());
			// Unread counts are recounted from the database, with one query per conversation.
			chatMsgNumHashMap.put(e.getKey(), messageDbHelper.countUnreadChat(sdkUserId, false, e.getKey()));
		}
		Map<Long, Message2> groups = messageDbHelper.getLatestGroupMessages(sdkUserId, false);
		for (Map.Entry<Long, Message2> e : groups.entrySet()) {
			chatGroupMsgHashMap.put(e.getKey(), e.getValue());
			chatGroupMsgNumHashMap.put(e.getKey(), messageDbHelper.countUnreadInGroup(sdkUserId, false, e.getKey()));
		}
		// Each of these is null when no message of that kind is stored.
		systemMessage = messageDbHelper.getLatestMessageOfType(sdkUserId, false, MessageCategory.SYS);
		dynamicMessage = messageDbHelper.getLatestMessageOfType(sdkUserId, false, MessageCategory.DYNAMIC);
		noticeMessage = messageDbHelper.getLatestMessageOfType(sdkUserId, false, MessageCategory.CHAT_NOTICE);
		// The chat list is told once, after all the maps are filled.
		updateChatList();
	}

	public LinkedList getMessageList(long userId, long beforeTime) {
		return messageDbHelper.getPrivateMessages(sdkUserId, false, userId, beforeTime, new HashMap());
	}

	public LinkedList getGroupMessageList(long groupId, long beforeTime) {
		return messageDbHelper.getGroupMessages(sdkUserId, false, groupId, beforeTime, new HashMap());
	}

	public LinkedList getMessageListByMessageType(MessageCategory category, long beforeTime) {
		return messageDbHelper.getMessagesOfType(sdkUserId, false, category, beforeTime);
	}

	public Map<Long, Message2> getChatMsgHashMap() {
		return chatMsgHashMap;
	}

	public Map<Long, Integer> getChatMsgNumHashMap() {
		return chatMsgNumHashMap;
	}

	public Map<Long, Message2> getChatGroupMsgHashMap() {
		return chatGroupMsgHashMap;
	}

	public Map<Long, Integer> getChatGroupMsgNumHashMap() {
		return chatGroupMsgNumHashMap;
	}

	/** The chat with userId is read; with remove, its unread entry goes too. */
	public void subtractUserUnReadNum(long userId, boolean remove) {
		// remove drops the entry; otherwise the count stays at 0. The database is marked read
		// either way.
		if (remove) {
			chatMsgNumHashMap.remove(userId);
		} else {
			chatMsgNumHashMap.put(userId, 0);
		}
		messageDbHelper.markChatRead(sdkUserId, false, userId);
		updateChatList();
	}

	public void subtractGroupUnReadNum(long groupId, boolean remove) {
		if (remove) {
			chatGroupMsgNumHashMap.remove(groupId);
		} else {
			chatGroupMsgNumHashMap.put(groupId, 0);
		}
		messageDbHelper.markGroupRead(sdkUserId, groupId);
		updateChatList();
	}

	public Message2 getSystemMessage() {
		return systemMessage;
	}

	public void setSystemMessage(Message2 message) {
		systemMessage = message;
	}

	public Message2 getNoticeMessage() {
		return noticeMessage;
	}

	public void setNoticeMessage(Message2 message) {
		noticeMessage = message;
	}

	public Message2 getDynamicMessage() {
		return dynamicMessage;
	}

	public void setDynamicMessage(Message2 message) {
		dynamicMessage = message;
	}

	public void updateSystemMessageRead() {
		markRead(systemMessage);
	}

	public void updateNoticeMessageRead() {
		markRead(noticeMessage);
	}

	public void updateDynamicMessageRead() {
		markRead(dynamicMessage);
	}

	/**
	 * Does nothing when no message of that kind is loaded; otherwise it marks both the in-memory
	 * copy and the stored row, then refreshes the list.
	 */
	private void markRead(Message2 message) {
		if (message != null) {
			message.setRead(true);
			messageDbHelper.markMessageRead(message.getMsgId());
			updateChatList();
		}
	}

	// ---- groups ----

	public Map<Long, GroupInfo> getGroupInfoMap() {
		return groupInfoMap;
	}

	public void exitGroup(long groupId, com.alnevio.correspondence.interfaces.CallBack callBack) {
		if (chatManager != null) {
			chatManager.exitGroup(groupId, callBack);
		} else if (callBack != null) {
			callBack.onFailed("chatManager not init");
		}
	}

	/** The user left groupId: it leaves the caches, and its open screens close. */
	public void onGroupMove(long groupId) {
		// The info cache and both group conversation maps are cleared, so the group leaves the
		// conversation list.
		groupInfoMap.remove(groupId);
		chatGroupMsgHashMap.remove(groupId);
		chatGroupMsgNumHashMap.remove(groupId);
		// The GROUP_MOVE task carries the group id as its number.
		mainHandler.post(new ListenerTask(this, ListenerTask.GROUP_MOVE, groupId, null, null));
		refreshGroupView();
		updateChatList();
	}

	/**
	 * Fetches the group into getGroupInfoMap; the callBack is told when it is there. Calls for a
	 * group already being fetched wait for that fetch.
	 */
	public void selectGroupInfoById(long groupId, com.alnevio.correspondence.interfaces.CallBack callBack) {
		boolean pending;
		// Locking the map makes the check and the add atomic: only the first caller for a group
		// starts a fetch, and later callers are appended to its list.
		synchronized (groupInfoCallBacks) {
			ArrayList<com.alnevio.correspondence.interfaces.CallBack> cbs = groupInfoCallBacks.get(groupId);
			pending = cbs != null;
			if (!pending) {
				cbs = new ArrayList<com.alnevio.correspondence.interfaces.CallBack>();
				groupInfoCallBacks.put(groupId, cbs);
			}
			cbs.add(callBack);
		}
		if (!pending) {
			if (chatManager == null) {
				// Without a connection the failure goes through the same GroupInfoCallBack path as
				// a failed fetch, so the callbacks waiting for that group are handled alike.
				new GroupInfoCallBack(this, groupId).onFailed("chatManager not init");
			} else {
				chatManager.getGroupInfo(groupId, new GroupInfoCallBack(this, groupId));
			}
		}
	}

	public void groupReName(long groupId, String name, com.alnevio.correspondence.interfaces.CallBack callBack) {
		if (checkChatManager(callBack)) {
			// GroupChangeCallBack wraps the caller's callback together with the group id.
			chatManager.groupReName(groupId, name, new GroupChangeCallBack(this, groupId, callBack));
		}
	}

	public void groupUpdateHead(long groupId, byte[] head, com.alnevio.correspondence.interfaces.CallBack callBack) {
		if (checkChatManager(callBack)) {
			chatManager.groupUpdateHead(groupId, head, new GroupChangeCallBack(this, groupId, callBack));
		}
	}

	public void groupKickUser(long groupId, long[] userIds, com.alnevio.correspondence.interfaces.CallBack callBack) {
		if (checkChatManager(callBack)) {
			chatManager.groupKickUser(groupId, userIds, new GroupChangeCallBack(this, groupId, callBack));
		}
	}

	public void groupInvite(long groupId, long[] userIds, com.alnevio.correspondence.interfaces.CallBack callBack) {
		if (checkChatManager(callBack)) {
			chatManager.groupInvite(groupId, userIds, new GroupChangeCallBack(this, groupId, callBack));
		}
	}

	/**
	 * Tells callBack of the failure when there is no connection (a null callBack is skipped) and
	 * returns whether the request may go ahead.
	 */
	private boolean checkChatManager(com.alnevio.correspondence.interfaces.CallBack callBack) {
		if (chatManager == null && callBack != null) {
			callBack.onFailed("chatManager not init");
		}
		return chatManager != null;
	}

	/** The user's profile is loaded: his rooms are fetched and his own screens refreshed. */
	public void registerGetUerInfoSuccessed() {
		if (chatManager != null) {
			chatManager.getUserGroups(sdkUserId, new GroupInfosListener(this, null));
		}
		// Posted whether or not a connection exists.
		mainHandler.post(new NotifyUserStateTask(this, sdkUserId));
	}

	/** Tells the screens of groupId that its members or details changed. */
	public void postFriendRefresh(long groupId) {
		mainHandler.post(new NotifyGroupStateTask(this, groupId));
	}

	public void refreshGroupView() {
		mainHandler.post(new ListenerNotifyTask(this));
	}

	public void updateChatList() {
		mainHandler.post(new ListenerTask(this, ListenerTask.CHAT_LIST, 0, null, null));
	}

	// ---- friends ----

	public ArrayList<FriendInfo> getFriendsList() {
		return friendsList;
	}

	public ArrayList<com.alnevio.online.domain.UserInfo> getRecommendFriendsList() {
		return recommendFriendsList;
	}

	/** Fills getFriendsList with the users userId follows under type. */
	public void getUserAllFriends(long userId, int type, com.alnevio.correspondence.interfaces.CallBack callBack) {
		if (checkChatManager(callBack)) {
			// The last FriendsListener argument picks the list: false here for friends, true in
			// getRecommendFriends.
			chatManager.getUserAllFriends(userId, type, new FriendsListener(this, callBack, false));
		}
	}

	/** Replaces getRecommendFriendsList with the next few users to follow. */
	public void getRecommendFriends(IdInfo user, int type, com.alnevio.correspondence.interfaces.CallBack callBack) {
		if (checkChatManager(callBack)) {
			chatManager.getRecommendFriends(user, type, new FriendsListener(this, callBack, true));
		}
	}

	public void notificationFriendListChange(boolean succeeded) {
		// The task's number is 1 for success and 0 for failure.
		mainHandler.post(new ListenerTask(this, ListenerTask.FRIEND_LIST, succeeded ? 1 : 0, null, null));
	}

	// ---- listeners ----

	private static <K, V> void add(Map<K, ArrayList<V>> map, K key, V listener) {
		// A list is created for a key on its first registration; the lock keeps that creation from
		// racing with other registrations.
		synchronized (map) {
			ArrayList<V> list = map.get(key);
			if (list == null) {
				list = new ArrayList<V>();
				map.put(key, list);
			}
			// Duplicates are ignored, so each listener is told once per event.
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	private static <K, V> void remove(Map<K, ArrayList<V>> map, K key, V listener) {
		synchronized (map) {
			ArrayList<V> list = map.get(key);
			// The key of an emptied list is removed, so receive's containsKey reports the
			// conversation closed once its last screen unregisters.
			if (list != null && list.remove(listener) && list.isEmpty()) {
				map.remove(key);
			}
		}
	}

	/**
	 * No lock here; these plain lists are expected to change on a single thread.
	 */
	private static <V> void add(ArrayList<V> list, V listener) {
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public void registerOnReLoginListener(OnReLoginListener listener) {
		add(reLoginListeners, listener);
	}

	public void unRegisterOnReLoginListener(OnReLoginListener listener) {
		reLoginListeners.remove(listener);
	}

	public void registerOnConnectingListener(DialogController listener) {
		add(connectingListeners, listener);
	}

	public void unRegisterOnConnectingListener(DialogController listener) {
		connectingListeners.remove(listener);
	}

	/** Messages of the private chat with userId (also his profile changes). */
	public void registerOnMessageCallBack(long userId, GroupMessageListener listener) {
		add(messageCallBackMap, userId, listener);
	}

	public void unRegisterOnMessageCallBack(long userId, GroupMessageListener listener) {
		remove(messageCallBackMap, userId, listener);
	}

	public void registerOnGroupMessageCallBack(long groupId, GroupMessageListener listener) {
		add(groupMessageCallBackMap, groupId, listener);
	}

	public void unRegisterOnGroupMessageCallBack(long groupId, GroupMessageListener listener) {
		remove(groupMessageCallBackMap, groupId, listener);
	}

	public void registerOnGroupMoveCallBack(long groupId, GroupChatListener listener) {
		add(groupMoveCallBackMap, groupId, listener);
	}

	public void unRegisterOnGroupMoveCallBack(long groupId, GroupChatListener listener) {
		remove(groupMoveCallBackMap, groupId, listener);
	}

	public void registerOnSystemMessageCallBack(GroupMessageListener listener) {
		add(systemMessageCallBacks, listener);
	}

	public void unRegisterOnSystemMessageCallBack(GroupMessageListener listener) {
		systemMessageCallBacks.remove(listener);
	}

	public void registerOnDynamicMessageCallBack(GroupMessageListener listener) {
		add(dynamicMessageCallBacks, listener);
	}

	public void unRegisterOnDynamicMessageCallBack(GroupMessageListener listener) {
		dynamicMessageCallBacks.remove(listener);
	}

	public void registerOnChatListChangeListener(GroupListChangeListener listener) {
		add(chatListChangeListeners, listener);
	}

	public void unRegisterOnChatListChangeListener(GroupListChangeListener listener) {
		chatListChangeListeners.remove(listener);
	}

	public void registerOnGroupListChangeCallBack(GroupListChangeListener listener) {
		add(groupListChangeCallBacks, listener);
	}

	public void unRegisterOnGroupListChangeCallBack(GroupListChangeListener listener) {
		groupListChangeCallBacks.remove(listener);
	}

	public void registerOnFriendListChangeListener(EnableListener listener) {
		add(friendListChangeListeners, listener);
	}

	public void unRegisterOnFriendListChangeListener(EnableListener listener) {
		friendListChangeListeners.remove(listener);
	}

	/** The screen of chat key ("user" + id or "grp" + id) hears when its messages' state changes. */
	public void registerMessageStatusInterface(String key, OnMessageListener2 listener) {
		// Replaces any listener already registered under that key.
		messageStatusMap.put(key, listener);
	}

	public void unRegisterMessageStatusInterface(String key) {
		messageStatusMap.remove(key);
	}
}
