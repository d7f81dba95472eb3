/*
 * Pairs a cancel-or-allow flag, starting at ALLOW, with bitmap decode options; toString prints "?"
 * only when the state is null.
 */
package com.alnevio.online.utils;

import android.graphics.BitmapFactory;

class BitmapDecodeState {
    public ThreadState state = ThreadState.ALLOW;
    public BitmapFactory.Options decodeOptions;

    @Override
    public String toString() {
        String stateName = (state == ThreadState.CANCEL ? "Cancel" : (state == ThreadState.ALLOW) ? "Allow" : "?");
        return "thread state = " + stateName + ", options = " + decodeOptions;
    }
}
