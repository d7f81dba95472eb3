package com.alnevio.activity;

import android.content.Context;

import com.alnevio.online.utils.Logger;

/**
 * Logs an uncaught exception of any thread under the SDK's tag, then hands it on to the handler
 * that was in place before the first CrashHandler, so the process ends as it would have.
 * Installing a new one on every start does not chain CrashHandlers.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static Thread.UncaughtExceptionHandler previous;

	public CrashHandler(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (!(current instanceof CrashHandler)) {
			previous = current;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.error("crash in " + thread.getName());
		Logger.error(ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
