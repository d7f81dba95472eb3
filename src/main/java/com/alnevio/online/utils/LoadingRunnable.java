/*
 * Posted before every network lookup, including one that joins a lookup already in flight.
 */
package com.alnevio.online.utils;

final class LoadingRunnable implements Runnable {
    final UserInfoCallback callback;

    LoadingRunnable(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.onLoading();
    }
}
