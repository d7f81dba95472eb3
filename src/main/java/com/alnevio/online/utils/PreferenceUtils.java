/*
 * Wraps the private SharedPreferences file "SocialSdk-Online" with typed getters and single-value
 * setters. Each setter saves through its own apply. getInstance builds a new wrapper on every
 * call, and all of them read the same file. To save several changes together, use edit(), which
 * returns a PrefsEditor that writes nothing until its apply().
 */
package com.alnevio.online.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings file. The put methods save at once.
 */
public class PreferenceUtils {
	private final SharedPreferences prefs;

	private PreferenceUtils(Context context) {
		prefs = context.getSharedPreferences("SocialSdk-Online", Context.MODE_PRIVATE);
	}

	public static PreferenceUtils getInstance(Context context) {
		return new PreferenceUtils(context);
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return prefs.getLong(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public void putString(String key, String value) {
		// apply makes the new value readable at once and writes it to disk in the background.
		prefs.edit().putString(key, value).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public PrefsEditor edit() {
		return new PrefsEditor(prefs.edit());
	}

	/**
	 * A flag is set while its key holds any value.
	 */
	public boolean isFlagSet(String key) {
		// Same test as contains, so a flag stored as false still counts as set.
		return prefs.contains(key);
	}

	public void clearFlag(String key) {
		// Removing the key is the only way a flag becomes unset.
		prefs.edit().remove(key).apply();
	}
}
