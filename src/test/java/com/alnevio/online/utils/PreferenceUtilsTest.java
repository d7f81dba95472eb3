/*
 * Robolectric test of PreferenceUtils flags. A string stored through PrefsEditor counts as a set
 * flag and is seen by a second instance over the same file. clearFlag then removes the key
 * entirely.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {
	@Test
	public void aFeedbackDraftIsAFlagUntilCleared() {
		PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(prefs.isFlagSet("feedback"));
		PrefsEditor editor = prefs.edit();
		editor.putString("feedback", "hello");
		editor.apply();
		// another instance reads the same file
		PreferenceUtils other = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(other.isFlagSet("feedback"));
		assertEquals("hello", other.getString("feedback", ""));
		// The flag is cleared through the second instance and checked through the first. contains
		// shows the key itself is gone, not just emptied.
		other.clearFlag("feedback");
		assertFalse(prefs.isFlagSet("feedback"));
		assertFalse(prefs.contains("feedback"));
	}
}
