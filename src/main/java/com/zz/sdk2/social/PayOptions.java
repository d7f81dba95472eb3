package com.zz.sdk2.social;

/**
 * Pay options the game sets: Google Play as the only channel.
 */
public class PayOptions {
	private static boolean googleOnly;

	public static void setGoogleOnly(boolean only) {
		googleOnly = only;
	}

	public static boolean isGoogleOnly() {
		return googleOnly;
	}
}
