/*
 * Records voice clips and sends them as chat messages. startRecording launches a
 * RecordStartThread. Each stop goes through the synchronized stopAndSend, which ends the session
 * with cancelRecording and hands the recorded path, the last amplitude and the send flag to a
 * VoiceDurationCheckThread. sendRecordMessage builds the outgoing Message2 and passes it to
 * ConnectManager. UI work such as amplitude polling and closing the dialog runs on a Handler bound
 * to the main looper, while recordingFlag, amplitude and recordTask are shared across threads.
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.alnevio.correspondence.client.type.MsgInfoFlag;
import com.alnevio.interfaces.OnMediaRecoderAmplitudeListener;
import com.alnevio.interfaces.OnResultCallBack;
import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.widget.RecordingDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaRecorderUtil {
	
	ConnectManager connectManager;
	int amplitude = 0;
	BitmapCacheManager imageCache = BitmapCacheManager.getInstance();
	String[] ampImages = new String[]{
			"amp_land_1.png", "amp_land_2.png", 
			"amp_land_3.png", "amp_land_4.png", 
			"amp_land_5.png"
	};
	Runnable amplitudeTask = new AmplitudeTask(this);
	
	Handler handler;
	/**
	 * Captured once in the constructor from the ConnectManager and used as both owner and sender
	 * of each sent message.
	 */
	long sdkUserId;
	private String playerId;
	PowerManager.WakeLock wakeLock;
	PowerManager powerManager;
	TrackingMediaRecorder recordTask;
	RecordingDialog recordDialog;
	OnMediaRecoderAmplitudeListener amplitudeListener;
	/**
	 * Atomic so its value is visible across the recording threads and callers; cancelRecording
	 * clears it.
	 */
	AtomicBoolean recordingFlag = new AtomicBoolean(false);
	private Thread recordThread;
	String recordPath;
	Context context;
	MediaRecorderUtil.OnMediaRecorderSuccessListener successListener;
	
	long curGroupId;

	public MediaRecorderUtil(Context context, ConnectManager connectManager) {
		this.context = context;
		sdkUserId = connectManager.getSdkUserId();
		this.connectManager = connectManager;
		handler = new Handler(Looper.getMainLooper());
		powerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setCurGroupId(long curGroupId) {
		this.curGroupId = curGroupId;
	}

	public void setMediaRecordDialog(RecordingDialog mediaRecordDialog) {
		this.recordDialog = mediaRecordDialog;
	}
	
	public void setOnMediaRecorderSuccessListener(OnMediaRecorderSuccessListener successListener) {
		this.successListener = successListener;
	}


	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}
	
	public void startRecording() {
		this.recordThread = new RecordStartThread(this);
		this.recordThread.start();
	}
	
	/**
	 * Stores the listener before the start thread is created, so it is already set when that
	 * thread runs.
	 */
	public void startRecording(OnMediaRecoderAmplitudeListener amplitudeListener) {
		this.amplitudeListener = amplitudeListener;
		startRecording();
	}
	
	/**
	 * Tears down in this order: interrupt the start thread (unless it is the caller), release the
	 * recorder on its own thread (only if not yet released), clear the flag, stop amplitude
	 * polling, reset amplitude to 0, then close the dialog on the UI thread.
	 */
	final void cancelRecording() {
		if (this.recordThread != null && this.recordThread != Thread.currentThread() && this.recordThread.isAlive()) {
			this.recordThread.interrupt();
			// Nulling the reference means a second cancel does not interrupt the thread again.
			this.recordThread = null;
		}
		if (recordTask != null && !recordTask.released) {
			new ReleaseRecorderThread(this, recordTask).start();
		}
		recordingFlag.set(false);
		handler.removeCallbacks(amplitudeTask);
		amplitude = 0;
		if (recordDialog != null) {
			handler.post(new CancelRecordDialogTask(this));
		}
	}
	
	/**
	 * targetId becomes the group id and toUserId is fixed at 0. The reserved field holds the clip
	 * duration read from the file at path. The result callback is wrapped in SendMessageCallBack
	 * only when given; otherwise null is passed to sendMsg.
	 */
	final void sendRecordMessage(MessageType type, String path, 
			long targetId, OnResultCallBack resultCallBack) {
		Message2 message = new Message2();
		message.setUserId(sdkUserId);
		message.setExtraInfo(playerId);
		message.setMessageType(MessageCategory.CHAT);
		message.setMsgContentType(type);
		message.setGroupId(targetId);
		message.setFromUserId(sdkUserId);
		message.setOneSelf(true);
		message.setContent(path);
		message.setRead(true);
		message.setPlaying(false);
		message.setTime(System.currentTimeMillis());
		message.setStatus(0);
		message.setSingleRead(true);
		message.setReserved(MessageSqLiteHelper.getVoiceDurationFromFile(new File(path)));
		message.setToUserId(0L);
		message.setReplay(false);
		connectManager.sendMsg(message, MsgInfoFlag.MSG_GROUP_ID.getValue(), resultCallBack != null ? new SendMessageCallBack(this, message, resultCallBack) : null);
	}
	
	/**
	 * The amplitude is read first because cancelRecording resets it to 0. Being synchronized keeps
	 * two stop calls from running the teardown at the same time.
	 */
	private synchronized void stopAndSend(boolean send, OnResultCallBack rcb) {
		int amp = this.amplitude;
		cancelRecording();
		String path = recordPath;
		new VoiceDurationCheckThread(this, path, amp, rcb, send).start();
	}
	
	public void stopRecording(boolean send) {
		stopAndSend(send, null);
	}
	
	/**
	 * Always passes send as true, together with resultCallBack.
	 */
	public void stopRecording(OnResultCallBack resultCallBack) {
		stopAndSend(true, resultCallBack);
	}

	public interface OnMediaRecorderSuccessListener {
		void onMediaRecorderSuccess(String path, int amplitude);
	}

}
