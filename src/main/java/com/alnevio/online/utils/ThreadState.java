/*
 * The two states of the cancel flag held by BitmapDecodeState.
 */
package com.alnevio.online.utils;

enum ThreadState {
    CANCEL, ALLOW
}
