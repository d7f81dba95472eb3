/*
 * Shows a short toast with the given message, using the context held by the shop's JavaScript
 * interface object.
 */
package com.alnevio.online.fragment;

import android.widget.Toast;

class ShopToastRunnable implements Runnable {

    final ShopFragment.JavascriptInterfaceObject jsInterface;
    final String message;

    ShopToastRunnable(ShopFragment.JavascriptInterfaceObject jsInterface, String message){
        this.jsInterface = jsInterface;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(jsInterface.context, message, Toast.LENGTH_SHORT).show();
    }
}
