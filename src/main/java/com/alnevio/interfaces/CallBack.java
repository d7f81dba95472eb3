/*
 * A callback with one method, onCall, that takes no arguments and returns nothing.
 */
package com.alnevio.interfaces;

public interface CallBack {

	public void onCall();

}
