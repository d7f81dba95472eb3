/*
 * Runnable that calls owner.callBack.onSuccessed, and does nothing when that callback is null.
 */
package com.alnevio.online.extendlib.correspondence;

class SuccessNotifier implements Runnable {
    final GroupInfosListener owner;

    SuccessNotifier(GroupInfosListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.callBack != null)
            this.owner.callBack.onSuccessed();
    }
}
