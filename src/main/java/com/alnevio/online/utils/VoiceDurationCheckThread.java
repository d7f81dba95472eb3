/*
 * Checks a finished recording's length on a worker thread and either discards it as too short or
 * passes it on. It first drops the recorder's wake lock, then measures the file's duration with a
 * throwaway MediaPlayer. A short recording is reported through the callback or a toast, and its
 * file is deleted. An accepted one goes to successListener on the handler or is sent directly as a
 * voice message.
 */
package com.alnevio.online.utils;

import android.media.MediaPlayer;

import com.alnevio.interfaces.OnResultCallBack;
import com.alnevio.online.type.MessageType;

class VoiceDurationCheckThread extends Thread {

	final int maxDuration;
	
	final OnResultCallBack callBack;
	
	final MediaRecorderUtil recorder;
	
	final String filePath;
	
	final boolean sendOnSuccess;
	
	VoiceDurationCheckThread(MediaRecorderUtil recorder, String filePath, int maxDuration, OnResultCallBack callback,
			boolean sendOnSuccess) {
		this.recorder = recorder;
		this.filePath = filePath;
		this.maxDuration = maxDuration;
		this.callBack = callback;
		this.sendOnSuccess = sendOnSuccess;
	}
	
	public void run() {
		if (recorder.wakeLock != null) {
			recorder.wakeLock.release();
			recorder.wakeLock = null;
		}
		
		if (recorder.recordTask != null) {
			
			int duration = -1;
			
			MediaPlayer mediaPlayer = null;
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				duration = mediaPlayer.getDuration();
			} catch (Exception e) {
				Logger.log(e.toString());
				duration = -1;
			} finally {
				if (mediaPlayer != null) {
					try {
						Logger.log("mediaPlayer.release()");
						mediaPlayer.release();
					} catch (Exception e) {
						Logger.log(e.toString());
					}
				}
			}
			
			// Too short means a measured duration between 1 and 899 ms, or no measurement (-1)
			// with maxDuration below 700; so 850 ms is rejected, 0 or 1200 ms passes, and an
			// unreadable file passes when maxDuration is 700 or more.
			if (duration < 900 && duration > 0 || duration == -1 && maxDuration < 700) {
				if (callBack != null) {
					callBack.onFailed("录音时间太短");
				} else {
					recorder.handler.post(new ShowRecordTooShortToastTask(this));
				}
				FileUtils.deleteFile(filePath);
			} else {
				// Nothing is sent without connectManager or when sendOnSuccess is false; the
				// direct send runs on this thread and is used only when there is neither a
				// successListener nor a record dialog.
				if (recorder.connectManager != null) {
					if (sendOnSuccess && recorder.successListener != null) {
						recorder.handler.post(new SendRecordSuccessTask(this));
					} else if (sendOnSuccess && recorder.recordDialog == null) {
						recorder.sendRecordMessage(MessageType.VOICE, filePath, recorder.curGroupId, callBack);
					}
				}
			}
		}
	}
}
