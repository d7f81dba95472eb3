/*
 * Runnable that calls onGroupListChanged on each listener in the manager's
 * groupListChangeCallBacks, which it casts to ArrayList and iterates in place while running.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.online.listener.GroupListChangeListener;

import java.util.ArrayList;

class ListenerNotifyTask implements Runnable {
    final ConnectManager manager;

    ListenerNotifyTask(ConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (GroupListChangeListener listener : (ArrayList<GroupListChangeListener>) this.manager.groupListChangeCallBacks)
            listener.onGroupListChanged();
    }
}
