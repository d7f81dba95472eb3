package com.zz.sdk2.util;

import java.net.CookieHandler;
import java.net.CookieManager;

/** Readies the SDK's HTTP calls; run on a background thread before an order is opened. */
public class SdkInitializer {

	/** Once per process: cookies the SDK's servers set are kept and sent back on later calls. */
	public static synchronized void init() {
		if (CookieHandler.getDefault() == null) CookieHandler.setDefault(new CookieManager());
	}
}
