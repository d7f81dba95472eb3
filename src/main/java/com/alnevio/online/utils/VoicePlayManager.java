/*
 * Queues voice messages for playback on a pool of up to four threads. Each runs a VoicePlayTask
 * that reads this manager's listener, playingCount and deleteAfterPlay. playingCount counts tasks
 * in progress so the listener can be told when the last one ends.
 */
package com.alnevio.online.utils;

import com.alnevio.interfaces.OnVoiceCallBackListener;
import com.alnevio.online.domain.Message2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class VoicePlayManager {
	private ExecutorService executor = null;

	/**
	 * 回调函数
	 */
	OnVoiceCallBackListener listener;

	/**
	 * 正在播放的声音数量
	 */
	AtomicInteger playingCount = new AtomicInteger(0);

	/**
	 * 播放后是否需要删除
	 */
	boolean deleteAfterPlay = false;

	/**
	 * shutdownNow interrupts running tasks, which ends their wait for playback so each one stops
	 * and releases its player.
	 */
	public synchronized void stop() {
		if (executor != null && !executor.isShutdown()) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * 设置回调函数
	 */
	public void setListener(OnVoiceCallBackListener listener) {
		this.listener = listener;
	}

	/**
	 * 播放声音
	 */
	public void play(Message2 voice) {
		if (voice == null || StringUtils.isEmpty(voice.getContent())) {
			return;
		}

		// The pool is created lazily and rebuilt after stop, so play works again after stopping;
		// messages without content are ignored above.
		if (executor == null || executor.isShutdown() || executor.isTerminated()) {
			executor = Executors.newFixedThreadPool(4);
		}

		executor.submit(new VoicePlayTask(this, voice));
	}

	/**
	 * 设置播放完毕后是否需要删除
	 */
	public void setDeleteAfterPlay(boolean deleteAfterPlay) {
		this.deleteAfterPlay = deleteAfterPlay;
	}

}
