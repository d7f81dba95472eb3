package com.alnevio.online.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.alnevio.online.listener.NetworkListener;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.NetworkType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

	@Test
	public void registeredNetworkListenersHearOfAChange() {
		final List<NetworkType> heard = new ArrayList<NetworkType>();
		SdkState.getInstance().getNetworkStates().add(new NetworkListener() {
			@Override
			public void onNetworkChanged(NetworkType networkType) {
				heard.add(networkType);
			}
		});
		new NetworkChangeReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(1, heard.size());
	}
}
