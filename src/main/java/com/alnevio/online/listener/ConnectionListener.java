/*
 * A single callback with no arguments, for a change in connection state.
 */
package com.alnevio.online.listener;

public interface ConnectionListener {

	public void onConnectionChanged();

}
