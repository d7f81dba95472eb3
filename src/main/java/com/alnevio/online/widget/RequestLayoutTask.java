/*
 * Requests a fresh layout of the panel when run; rebuild posts it.
 */
package com.alnevio.online.widget;

class RequestLayoutTask implements Runnable {

    final EmoticonPanel panel;

    RequestLayoutTask(EmoticonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.requestLayout();
    }

}
