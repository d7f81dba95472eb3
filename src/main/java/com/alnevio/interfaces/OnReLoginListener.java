/*
 * A single callback, onReLogin, with no arguments; ConnectManager keeps registered implementers in
 * its reLoginListeners list.
 */
package com.alnevio.interfaces;

public interface OnReLoginListener {

	public void onReLogin();

}
