/*
 * Tests the connectivity receiver by calling onReceive directly with the system's connectivity
 * broadcast. Robolectric's ConnectivityManager shadow supplies whatever network state each test
 * sets. The receiver's static flags outlive a test, so they are cleared after each one. One test
 * checks that listeners registered in SdkState are told of the change. The other checks that a
 * chat connection logs in again when the mobile network returns.
 */
package com.alnevio.online.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alnevio.online.extendlib.correspondence.ConnectManager;

import com.alnevio.online.listener.NetworkListener;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.NetworkType;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

	/** The receiver remembers the last state process-wide; each test starts from none. */
	@After
	public void forgetState() {
		NetworkChangeReceiver.wifiConnected = NetworkChangeReceiver.mobileConnected = NetworkChangeReceiver.noNetwork = false;
	}

	@Test
	public void registeredNetworkListenersHearOfAChange() {
		final List<NetworkType> heard = new ArrayList<NetworkType>();
		SdkState.getInstance().getNetworkStates().add(new NetworkListener() {
			@Override
			public void onNetworkChanged(NetworkType networkType) {
				heard.add(networkType);
			}
		});
		// The broadcast carries no extras, and the network state is Robolectric's default.
		new NetworkChangeReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// One broadcast gives exactly one callback.
		assertEquals(1, heard.size());
	}

	/** The mobile network goes down and comes back, as the system reports it. */
	static void mobile(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile info is marked available, with subtype 0, and its state follows the connected
		// flag.
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
		// Wi-Fi is reported down on every call, so only the mobile state decides what the receiver
		// sees.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A null active network is how the system reports no network at all.
		shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
		new NetworkChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void theChatLogsInAgainWhenTheNetworkComesBack() {
		ConnectManager chat = new ConnectManager(1001, RuntimeEnvironment.getApplication());
		// Stopping the reconnection thread leaves the network's return as the only thing that can
		// restore the login, and reset then drops it.
		chat.startConnect();
		// Not the watchdog's next pass: the network's return brings the login back.
		chat.stopReconnectionThread();
		chat.getChatManager().reset();
		mobile(false);
		assertFalse(chat.getChatManager().checkClientConnect());
		mobile(true);
		assertTrue(chat.getChatManager().checkClientConnect());
		chat.stop();
		// Stopping the manager removes it from SdkState's network listeners.
		assertFalse(SdkState.getInstance().getNetworkStates().contains(chat));
	}
}
