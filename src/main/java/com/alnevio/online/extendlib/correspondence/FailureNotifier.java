/*
 * Runnable that passes a stored message to owner.callBack.onFailed without a null check, so the
 * callback must be set.
 */
package com.alnevio.online.extendlib.correspondence;

class FailureNotifier implements Runnable {
    final GroupInfosListener owner;
    final String message;

    FailureNotifier(GroupInfosListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.callBack.onFailed(this.message);
    }
}
