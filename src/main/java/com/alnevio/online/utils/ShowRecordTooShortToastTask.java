/*
 * Shows a short toast saying the recording was too short; VoiceDurationCheckThread posts it when
 * no result callback is set.
 */
package com.alnevio.online.utils;

import android.widget.Toast;

class ShowRecordTooShortToastTask implements Runnable {
	final VoiceDurationCheckThread checker;

	ShowRecordTooShortToastTask(VoiceDurationCheckThread checker) {
		this.checker = checker;
	}

	public void run() {
		Toast.makeText(checker.recorder.context, "录音时间太短", 0).show();
	}
}
