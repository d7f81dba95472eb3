/*
 * A local-mode connection manager for in-game chat that tracks a hall group (curGroupId), a team
 * group and a voice group. It builds outgoing text with createMessage and sends it through the
 * inherited send paths. Incoming text in processMessage and processed files in onFileProcessed
 * share one filter: once a hall group is known, traffic from any other positive group that is
 * neither the team nor the voice group makes the manager leave that group. Voice-group traffic is
 * ignored, and the rest is posted to mainHandler. On login it rejoins the team and hall groups, or
 * asks the game for the hall group when none is known.
 */
package com.alnevio.online.extendlib.correspondence;

import ZXIN.GetInnerIDsInfo;

import android.content.Context;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.ChatManager;
import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.correspondence.interfaces.OnGetBatchCTalkInnerIDListener;
import com.alnevio.correspondence.interfaces.OnGetGroupInfoFromGameListener;
import com.alnevio.interfaces.CallBack;
import com.alnevio.interfaces.OnGetBuiltGroupIdListener;
import com.alnevio.interfaces.OnMessageListener;
import com.alnevio.interfaces.OnReLoginListener;
import com.alnevio.interfaces.OnResultCallBack;
import com.alnevio.interfaces.OnStartVoiceChatListener;
import com.alnevio.interfaces.OnVoiceCallBackListener;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.MediaRecorderUtil;
import com.alnevio.online.utils.SpeechUtils;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.utils.VoicePlayManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BuiltConnectManager extends ConnectManager {

    MediaRecorderUtil mediaRecorder;
    OnVoiceCallBackListener voiceCallBackListener;
    VoicePlayManager voiceChatHelper;
    long voiceGroupId;
    long teamGroupId;
    private String gameAreaNo = "";
    private String gameServerNo = "";
    private String roleId = "";
    /**
     * A listener is added only when contains finds no equal one already present.
     */
    ArrayList<OnGetBuiltGroupIdListener> onGetBuiltGroupIdListeners = new ArrayList<OnGetBuiltGroupIdListener>();
    ArrayList<OnMessageListener> onMessageListeners = new ArrayList<OnMessageListener>();
    /**
     * A raw map from account|server|area|player keys to Long inner ids. A key that maps to null
     * counts as a failed lookup and is removed.
     */
    HashMap cTalkIds = new HashMap();

    public BuiltConnectManager(long loginUserId, Context context) {
        super(loginUserId, context);
        // localMode makes SendMsgTask skip the message database, the chat-list update and the
        // group cache, and marks each sent message hidden.
        localMode = true;
    }


    /**
     * Builds read, status-0 text owned and sent by sdkUserId. groupId 0 makes it a direct send,
     * and toUserId 0 is used for group sends.
     */
    private Message2 createMessage(String content, long groupId, long toUserId) {
        Message2 message = new Message2();
        message.setUserId(sdkUserId);
        message.setMessageType(MessageCategory.CHAT);
        message.setMsgContentType(MessageType.TEXT);
        message.setGroupId(groupId);
        message.setFromUserId(sdkUserId);
        message.setToUserId(toUserId);
        message.setOneSelf(true);
        message.setContent(content);
        message.setRead(true);
        message.setPlaying(false);
        long currentTime = System.currentTimeMillis();
        message.setTime(currentTime);
        message.setStatus(0);
        message.setSingleRead(true);

        return message;
    }

    private SpeechUtils speechUtils;

    /**
     * Bumped on each group-info request; onLoginSuccessed resets it to 0 before the first one.
     */
    int retryCount;

    /**
     * Uses whatever area and server numbers are set at call time, which are empty strings until
     * their setters run.
     */
    final void requestGroupInfo(OnGetGroupInfoFromGameListener listener) {
        retryCount++;
        chatManager.getGroupInfoFromGame(SocialManager.getLoginUserId(), gameAreaNo, gameServerNo, listener);
    }

    /**
     * groupId 0 makes this a direct send to toId; the callback is wrapped only when one is given.
     */
    void sendTextMsg(String content, long toId, OnResultCallBack callBack) {
        Message2 message = createMessage(content, 0, toId);
        sendMsg(message, callBack == null ? null : new SendMessageCallBack(this, message, callBack));
    }

    @Override
    protected void onFileProcessed(Message2 message, String path) {
        super.onFileProcessed(message, path);
        long groupIdTemp = message.getGroupId();
        // Example: with hall 5, team 7 and voice 9, a file from group 3 makes the manager exit
        // group 3, one from group 9 is dropped, and one from 5, from 7 or a direct one (group 0)
        // goes on. While curGroupId is 0, no group is exited.
        if (curGroupId > 0 && groupIdTemp > 0 && groupIdTemp != teamGroupId && groupIdTemp != voiceGroupId && groupIdTemp != curGroupId) {
            exitGroup(groupIdTemp, null);
        } else if (groupIdTemp > 0 && groupIdTemp == voiceGroupId) {
        } else {
            // Only voice files are dispatched; duration is measured from the message content, and
            // the processed path is passed separately.
            if (message.getMsgContentType() == MessageType.VOICE) {
                long duration = TimeUtils.getAudioDuration(message.getContent());
                long senderId = message.getFromUserId();
                String cTalkIdTarget = message.getExtraInfo();
                long time = message.getTime();
                mainHandler.post(new DispatchVoiceMessageTask(this, groupIdTemp, senderId, cTalkIdTarget, message.getReserved(), time, path, duration));
            }
        }
    }

    public void getCTalkInnerIDList(String playerId, final OnGetBatchCTalkInnerIDListener listener) {
        String key = SdkState.getInstance().getBuiltAccountKey() + "|" + gameServerNo + "|" + gameAreaNo + "|" + playerId;
        if (!cTalkIds.containsKey(key)) {
            // Without a chat manager, failure is reported synchronously before any lookup.
            if (chatManager == null) {
                listener.onGetBatchCTalkInnerFailed("chatManager not init");
                return;
            }
            // Sends a batch of one entry, and CTalkIdResolver gets the result together with the
            // cache key.
            GetInnerIDsInfo[] goods = new GetInnerIDsInfo[1];
            goods[0] = new GetInnerIDsInfo(SdkState.getInstance().getBuiltAccountKey(), gameServerNo, gameAreaNo, playerId);
            chatManager.getCTalkInnerIDList(goods, new CTalkIdResolver(this, listener, playerId, key));
        } else {
            Long cTalkId = (Long) cTalkIds.get(key);
            if (cTalkId == null) {
                cTalkIds.remove(key);
                listener.onGetBatchCTalkInnerFailed("playerIdCtalkIdCache get is null");
            } else {
                // A cache hit answers synchronously with a one-element array.
                listener.onGetBatchCTalkInnerSuccessed(new long[]{cTalkId});
            }
        }
    }

    /**
     * Returns null when no hall group is known. Any SpeechUtils handed out earlier by this or the
     * team or user variant is destroyed first, so an older instance must not be used after this
     * call.
     */
    public SpeechUtils getHallSpeechUtils() {
        long groupId = curGroupId;
        if (groupId <= 0) {
            return null;
        }
        if (speechUtils != null) {
            speechUtils.destroy();
        }
        speechUtils = new SpeechUtils(context);
        speechUtils.setBuiltConnectManager(this);
        speechUtils.setGrpId(groupId, true);
        return speechUtils;
    }

    public String getRoleId() {
        return roleId;
    }

    public SpeechUtils getTeamSpeechUtils() {
        long groupId = teamGroupId;
        if (groupId <= 0) {
            return null;
        }
        if (speechUtils != null) {
            speechUtils.destroy();
        }
        speechUtils = new SpeechUtils(context);
        speechUtils.setBuiltConnectManager(this);
        // false here and true in getHallSpeechUtils tells team speech apart from hall speech.
        speechUtils.setGrpId(groupId, false);
        return speechUtils;
    }

    /**
     * Never returns null, and targets a role id instead of a group.
     */
    public SpeechUtils getUserSpeechUtils(String roleId) {
        if (speechUtils != null) {
            speechUtils.destroy();
        }
        speechUtils = new SpeechUtils(context);
        speechUtils.setBuiltConnectManager(this);
        speechUtils.setRoleId(roleId);
        return speechUtils;
    }

    /**
     * Stores the hall group, joins it with no callback, then posts NotifyBuiltGroupIdTask to the
     * main thread.
     */
    public void notificationGetBuiltGroupId(long groupIdTemp) {
        curGroupId = groupIdTemp;
        chatManager.joinGroup(curGroupId, null);
        mainHandler.post(new NotifyBuiltGroupIdTask(this, groupIdTemp));
    }

    @Override
    public void onActionLoginSuccessed(long remoteUser) {
        super.onActionLoginSuccessed(remoteUser);
        // Only the team group is rejoined here; onLoginSuccessed also rejoins the hall group.
        if (teamGroupId > 0) {
            chatManager.joinGroup(teamGroupId, null);
        }
    }

    @Override
    public void onLoginSuccessed(long remoteUserIdTemp) {
        super.onLoginSuccessed(remoteUserIdTemp);
        // Replaced with the server-reported id after the base class has handled the login.
        loginUserId = remoteUserIdTemp;
        if (teamGroupId > 0) {
            chatManager.joinGroup(teamGroupId, null);
        }
        if (curGroupId > 0) {
            chatManager.joinGroup(curGroupId, null);
        } else {
            // With no hall group yet, the retry count restarts and GroupFromGameListener receives
            // the game's answer.
            retryCount = 0;
            requestGroupInfo(new GroupFromGameListener(this));
        }
    }

    @Override
    public void processMessage(String sender, long time, long groupIdTemp, long msgIdTemp, String content, long targetCTalkID,
                               boolean flag1, boolean flag2, long msgidLong, boolean isAnonymous) {

        super.processMessage(sender, time, groupIdTemp, msgIdTemp, content, targetCTalkID,
                flag1, flag2, msgidLong, isAnonymous);
        // Same filter as onFileProcessed, but every message that passes, including direct ones
        // with group 0, is dispatched.
        if (curGroupId > 0 && groupIdTemp > 0 && groupIdTemp != teamGroupId && groupIdTemp != voiceGroupId && groupIdTemp != curGroupId) {
            exitGroup(groupIdTemp, null);
        } else if (groupIdTemp > 0 && groupIdTemp == voiceGroupId) {
        } else {
            mainHandler.post(new DispatchMessageTask(this, groupIdTemp, msgidLong, sender, content, time));
        }
    }


    public void registerOnGetBuiltGroupIdListener(OnGetBuiltGroupIdListener listener) {
        if (!this.onGetBuiltGroupIdListeners.contains(listener)) {
            this.onGetBuiltGroupIdListeners.add(listener);
        }
    }

    public void registerOnMessageListener(OnMessageListener listener) {
        if (!this.onMessageListeners.contains(listener)) {
            this.onMessageListeners.add(listener);
        }
    }

    @Override
    public void registerOnReLoginListener(OnReLoginListener listener) {
        super.registerOnReLoginListener(listener);
    }

    public void registerOnVoiceCallBackListener(OnVoiceCallBackListener listener) {
        // Only one voice listener is kept; a new one replaces the old and is passed on to any
        // active voiceChatHelper.
        this.voiceCallBackListener = listener;
        if (voiceChatHelper != null) {
            voiceChatHelper.setListener(listener);
        }
    }

    @Override
    public void sendHallMsg(Message2 message, CallBack callBack) {
        super.sendHallMsg(message, callBack);
    }

    public void sendHallMsg(String content, final OnResultCallBack callBack) {
        long groupId = curGroupId;
        // With no hall group known, the call fails through the callback if there is one.
        if (groupId <= 0) {
            if (callBack != null) {
                callBack.onFailed("未获得世界大厅的组id");
            }
            return;
        }
        Message2 message = createMessage(content, groupId, 0);
        sendHallMsg(message, callBack == null ? null : new SendMessageResultCallBack(this, message, callBack));
    }


    @Override
    public void sendMsg(com.alnevio.online.domain.Message2 message, int uniqueId, CallBack callBack) {
        // Each send through this overload carries the current role id in extraInfo.
        message.setExtraInfo(roleId);
        super.sendMsg(message, uniqueId, callBack);
    }

    public void sendMsg(String content, String receiverCTalkID, OnResultCallBack callBack) {
        // The receiver id is resolved to an inner id first; BatchInnerIdListener gets the content
        // and callback for the result.
        getCTalkInnerIDList(receiverCTalkID, new BatchInnerIdListener(this, content, callBack));
    }

    public void sendTeamMsg(String content, final OnResultCallBack callBack) {
        long groupId = teamGroupId;
        if (groupId <= 0) {
            if (callBack != null) {
                callBack.onFailed("未设置战队的组id");
            }
            return;
        }
        Message2 message = createMessage(content, groupId, 0);
        // The MSG_TEAM_ID value reaches the chat layer as SendMsgTask's flag.
        int uniqueId = MsgInfoFlag.MSG_TEAM_ID.getValue();
        sendMsg(message, uniqueId, callBack == null ? null : new SendMessageDoneCallBack(this, message, callBack));
    }

    public void setGameAreaNo(String gameAreaNo) {
        this.gameAreaNo = gameAreaNo;
    }

    public void setGameServerNo(String gameServerNo) {
        this.gameServerNo = gameServerNo;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }


    public void setTeamsGrpId(long groupId) {
        // An unchanged id, or no chat manager, only updates the field and joins nothing; a later
        // login joins the stored team group.
        if (teamGroupId == groupId || chatManager == null) {
            teamGroupId = groupId;
            return;
        }
        // Otherwise the old group is left and the new one is joined if positive; for example,
        // changing 7 to 0 leaves group 7 and joins nothing.
        chatManager.exitGroup(teamGroupId, null);
        if (groupId > 0) {
            chatManager.joinGroup(groupId, new NoopCallBack(this));
        }
        teamGroupId = groupId;
    }

    /**
     * Like the one-argument version, but the join result goes to callBack, which is never called
     * when no join happens.
     */
    public void setTeamsGrpId(long groupId, com.alnevio.correspondence.interfaces.CallBack callBack) {
        if (teamGroupId == groupId || chatManager == null) {
            teamGroupId = groupId;
            return;
        }
        chatManager.exitGroup(teamGroupId, null);
        if (groupId > 0) {
            chatManager.joinGroup(groupId, callBack);
        }
        teamGroupId = groupId;
    }

    @Override
    public synchronized void startConnect() {
        disconnected = false;
        super.startConnect();
    }

    /**
     * stopVoiceChat unregisters this from the voice group.
     */
    GroupMessageListener groupMessageListener = new VoiceMessageListener(this);

    public void startVoiceChat(final long grpId, final OnStartVoiceChatListener callBack) {
        Logger.log("SocialManager调用startVoiceChat(long grpId, com.alnevio.correspondence.interfaces.CallBack callBack)");
        ChatManager temp = getChatManager();
        // Without a chat manager the failure is logged and reported synchronously; otherwise
        // JoinVoiceGroupCallBack handles the join outcome.
        if (temp == null) {
            String msg = "startVoiceChat joinGroup[" + grpId + "]onFailed(未初始化ChatManager)";
            Logger.log(msg);
            if (callBack != null) {
                callBack.onFailed(msg);
            }
            return;
        }
        temp.joinGroup(grpId, new JoinVoiceGroupCallBack(this, grpId, callBack));
    }

    @Override
    public synchronized void stop() {
        // Order: stop reconnection, leave the hall group, reset the recorder on its own thread,
        // close the database, stop the send executor, then destroy the shared SpeechUtils.
        stopReconnectionThread();
        if (curGroupId > 0)
            exitGroup(curGroupId, null);
        if (chatManager != null) {
            new ResetRecorderThread(this).start();
        }
        if (messageDbHelper != null) {
            messageDbHelper.close();
            messageDbHelper = null;
        }
        // shutdownNow tries to interrupt running sends and drops queued SendMsgTasks.
        if (sendExecutor != null && !(sendExecutor.isShutdown() || sendExecutor.isTerminated()))
            sendExecutor.shutdownNow();

        if (speechUtils != null) {
            speechUtils.destroy();
        }
        speechUtils = null;
        System.gc();
    }

    public void stopVoiceChat() {
        if (mediaRecorder != null)
            mediaRecorder.stopRecording(false);
        mediaRecorder = null;
        Logger.log("SocialManager调用stopVoiceChat()");
        // Once voiceGroupId is 0, later traffic from the old voice group is no longer skipped, and
        // while a hall group is set it makes the manager leave that group.
        exitGroup(voiceGroupId, null);
        unRegisterOnGroupMessageCallBack(voiceGroupId, groupMessageListener);
        voiceGroupId = 0;
        if (voiceChatHelper != null)
            voiceChatHelper.stop();
        voiceChatHelper = null;
    }

    public void unRegisterOnGetBuiltGroupIdListener(OnGetBuiltGroupIdListener listener) {
        this.onGetBuiltGroupIdListeners.remove(listener);
    }

    public void unRegisterOnMessageListener(OnMessageListener listener) {
        this.onMessageListeners.remove(listener);
    }

    @Override
    public void unRegisterOnReLoginListener(OnReLoginListener listener) {
        super.unRegisterOnReLoginListener(listener);
    }

    public void unRegisterOnVoiceCallBackListener(OnVoiceCallBackListener listener) {
        // The argument is ignored; whichever listener is registered is cleared.
        this.voiceCallBackListener = null;
        if (voiceChatHelper != null) {
            voiceChatHelper.setListener(null);
        }
    }

}
