/*
 * Robolectric test of AlarmReceiver notifications. startAlarm posts a notification with the given
 * title and text once its delay has passed, and the notification opens the current Unity activity.
 * cancelAll removes posted notifications and stops pending ones.
 */
package com.symelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@Test
	public void alarmPostsAfterTheDelayAndCancelAllStopsIt() throws Exception {
		// The content intent targets UnityPlayer.currentActivity, so a plain activity is placed
		// there first.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		AlarmReceiver service = Robolectric.buildService(AlarmReceiver.class).create().startCommand(0, 1).get();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

		long start = System.currentTimeMillis();
		AlarmReceiver.startAlarm("Energy", "Your energy is full", 1);
		// Polls for up to 5 seconds. Nothing may arrive before 1000 ms, which matches a delay of 1
		// counted in seconds.
		while (notifications.size() == 0 && System.currentTimeMillis() - start < 5000) {
			Thread.sleep(20);
		}
		assertTrue(System.currentTimeMillis() - start >= 1000);
		Notification posted = notifications.getNotification(1000);
		assertTrue(posted.icon != 0);
		assertEquals("Energy", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your energy is full", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(UnityPlayer.currentActivity.getClass().getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		AlarmReceiver.startAlarm("Later", "never", 1);
		AlarmReceiver.cancelAll();
		// The first notification is gone right after cancelAll. Waiting 1.5 seconds, past the
		// second alarm's delay, shows the second one is never posted.
		assertEquals(0, notifications.size());
		Thread.sleep(1500);
		assertEquals(0, notifications.size());
	}
}
