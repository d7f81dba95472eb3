package com.symelor.cmge;

/**
 * Settings of the game's SDK glue.
 */
public class SDKInterface {
	/** Base URL of the auth server, ending in "/" (DemoAuthNetUtils); the game sets it. */
	public static String abordUrl = "";
}
