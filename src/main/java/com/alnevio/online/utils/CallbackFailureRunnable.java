/*
 * Posted by UserInfoCache when no chat manager exists, so the failure reaches the callback through
 * the handler.
 */
package com.alnevio.online.utils;

final class CallbackFailureRunnable implements Runnable {
    final UserInfoCallback callback;

    CallbackFailureRunnable(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onFailure();
    }
}
