/*
 * Plays one voice message and blocks its pool thread until playback finishes. The finished
 * semaphore starts with no permits, so run waits in acquire until the completion or error listener
 * releases it, or until the thread is interrupted. The finally block then does all reporting and
 * cleanup, whichever way run left.
 */
package com.alnevio.online.utils;

import android.media.MediaPlayer;

import com.alnevio.online.domain.Message2;

import java.util.concurrent.Semaphore;

class VoicePlayTask implements Runnable {
	final VoicePlayManager manager;

	private Message2 voice;

	private MediaPlayer player;

	Semaphore finished;

	private MediaPlayer.OnCompletionListener completionListener;

	private MediaPlayer.OnErrorListener errorListener;

	public VoicePlayTask(VoicePlayManager manager, Message2 voice) {
		this.manager = manager;
		this.finished = new Semaphore(0, true);
		this.completionListener = new ReleaseOnCompletionListener(this);
		this.errorListener = new ReleaseOnErrorListener(this);
		this.voice = voice;
	}

	@Override
	public void run() {
		long messageId = this.voice.getMsgId();
		String path = this.voice.getContent();
		try {
			// Counting happens first inside try, so the decrement in finally balances it even when
			// setDataSource or prepare throws.
			this.manager.playingCount.incrementAndGet();
			this.player = new MediaPlayer();
			this.player.setOnCompletionListener(this.completionListener);
			this.player.setOnErrorListener(this.errorListener);
			this.player.setDataSource(path);
			this.player.prepare();
			this.player.start();
			if (manager.listener != null) {
				this.manager.listener.onVoiceStart(messageId, voice.getExtraInfo(), this.player.getDuration());
			}
			this.finished.acquire();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			// onVoiceEnd fires even when playback never started; onAllVoiceEnd fires only for the
			// task that brings playingCount to zero.
			if (this.manager.listener != null) {
				this.manager.listener.onVoiceEnd(messageId);
			}
			if (this.manager.playingCount.decrementAndGet() == 0 && this.manager.listener != null) {
				this.manager.listener.onAllVoiceEnd();
			}
			if (this.player != null) {
				try {
					// stop can throw IllegalStateException when the player never reached a
					// prepared or playing state; it is caught so release still runs.
					this.player.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				this.player.release();
			}
			this.finished.release();

			// The file is deleted after playback only when the manager's deleteAfterPlay is set.
			if (this.manager.deleteAfterPlay) {
				FileUtils.deleteFile(path);
			}
		}
	}
}
