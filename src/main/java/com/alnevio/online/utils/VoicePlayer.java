/*
 * Plays voice clips through one shared MediaPlayer and mirrors playback into Message2 playing
 * flags and list adapters. playMessage stores the message and adapter before calling playPath.
 * updateViews then marks the new message playing, clears the previous one, refreshes both adapters
 * and records them as last. stop releases the player and clears that state, so the next playPath
 * builds a new MediaPlayer; release also drops the singleton.
 */
package com.alnevio.online.utils;

import android.media.MediaPlayer;
import android.widget.BaseAdapter;

import com.alnevio.interfaces.OnSingleVoiceCallListener;
import com.alnevio.online.domain.Message2;

public class VoicePlayer {
	
	private static VoicePlayer instance;
	
	private BaseAdapter adapter;
	private BaseAdapter lastAdapter;
	private MediaPlayer player = new MediaPlayer();
	private Message2 currentMsg;
	private Message2 lastMsg;
	VoiceObserver observer;
	PlayerStateCallback stateCallback;
	long voiceId;
	OnSingleVoiceCallListener voiceCallListener;
	private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);
	
	private MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);
	
	private VoicePlayer() {
	}
	
	public static VoicePlayer getInstance() {
		if (null == instance) {
			synchronized (VoicePlayer.class) {
				if (null == instance) {
					instance = new VoicePlayer();
				}
			}
		}
		return instance;
	}
	
	/**
	 * The current adapter is refreshed only when it differs from the last one, so one list is not
	 * notified twice.
	 */
	void updateViews(boolean playing) {
		if (playing) {
			if (lastMsg != null) {
				lastMsg.setPlaying(false);
			}
			if (currentMsg != null) {
				currentMsg.setPlaying(true);
			}

			if (lastAdapter != null) {
				lastAdapter.notifyDataSetChanged();
			}

			if (adapter != null && adapter != lastAdapter) {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (currentMsg != null) {
				currentMsg.setPlaying(false);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
		lastMsg = currentMsg;
		lastAdapter = adapter;
	}
	
	public void release() {
		stop();
		instance = null;
	}

	public synchronized void playMessage(Message2 message, BaseAdapter baseAdapter) {
		if (message != null) {
			currentMsg = message;
			adapter = baseAdapter;				
			playPath(message.getContent());
		}
	}
	
	/**
	 * reset returns a reused player to idle, which setDataSource requires. prepare is synchronous,
	 * so getDuration is ready for onVoiceStart before start. Any failure reports onVoiceEnd and
	 * stateCallback.onError instead.
	 */
	public synchronized void playPath(String path) {
		if (!StringUtils.isEmpty(path)) {
			try {
				if (player == null) {
					player = new MediaPlayer();
				}
				player.reset();
				player.setOnCompletionListener(completionListener);
				player.setOnErrorListener(errorListener);
				player.setDataSource(path);
				player.prepare();
				
				if(voiceCallListener != null) {
					voiceCallListener.onVoiceStart(voiceId, player.getDuration());
				}
				player.start();
				updateViews(true);
			} catch (Exception e) {
				if(voiceCallListener != null) {
					voiceCallListener.onVoiceEnd(voiceId);
				}
				e.printStackTrace();
				if (stateCallback != null) {
					stateCallback.onError();
				}
			}
		}
	}
	
	/**
	 * voiceId and the listener stay set after this call, so later playMessage or playPath calls
	 * also notify them.
	 */
	public void playVoice(String path, long id, OnSingleVoiceCallListener callListener) {
		this.voiceId = id;
		this.voiceCallListener = callListener;
		
		playPath(path);
	}
	
	/**
	 * player.stop throws IllegalStateException in states where stopping is invalid, such as a new
	 * player; catching it lets release still run.
	 */
	public synchronized void stop() {
		updateViews(false);
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
			adapter = null;
			currentMsg = null;
			lastMsg = null;
			lastAdapter = null;
		}
	}

}
