/*
 * Chains puts on one SharedPreferences.Editor and saves them all together when apply is called.
 */
package com.alnevio.online.utils;

import android.content.SharedPreferences;

/**
 * Collects changes to PreferenceUtils' file until apply().
 */
public class PrefsEditor {
	private final SharedPreferences.Editor editor;

	PrefsEditor(SharedPreferences.Editor editor) {
		this.editor = editor;
	}

	public PrefsEditor putString(String key, String value) {
		editor.putString(key, value);
		return this;
	}

	public PrefsEditor putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		return this;
	}

	public void apply() {
		editor.apply();
	}
}
