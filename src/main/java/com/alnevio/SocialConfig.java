package com.alnevio;

/**
 * 社交 SDK 的功能开关
 */
public class SocialConfig {
	public static boolean SUPPORT_FORUM = true;
	public static boolean SUPPORT_MAP_VIEW = false;
	public static boolean SUPPORT_UMENG = false;
	/** Base URL of the social server's API and shop pages; every request of the SDK is built from it. */
	public static String API_BASE = "https://api.example/socialservice/";
}
