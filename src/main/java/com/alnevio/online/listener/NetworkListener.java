/*
 * A single callback that receives the new NetworkType after a network change.
 */
package com.alnevio.online.listener;

import com.alnevio.online.type.NetworkType;

public interface NetworkListener {

	public void onNetworkChanged(NetworkType networkType);

}
