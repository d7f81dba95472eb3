/*
 * Callback that ignores both success and failure; setTeamsGrpId uses it so that the result of the
 * team-group join is dropped.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.CallBack;

class NoopCallBack implements CallBack {
    final BuiltConnectManager manager;

    NoopCallBack(BuiltConnectManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailed(String error) {
    }

    @Override
    public void onSuccessed() {
    }
}
