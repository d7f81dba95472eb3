/*
 * Shows delayed local notifications for the Unity game from a background service. Starting the
 * service stores it in a static field, and the static entry points forward to it, doing nothing
 * before the first onStartCommand. Each request schedules a task on a shared daemon Timer that
 * builds a notification reopening the current Unity activity. Cancelling clears all notifications
 * and swaps in a new timer, dropping pending tasks.
 */
package com.symelor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class AlarmReceiver extends Service {
    private static AlarmReceiver instance;

    public AlarmReceiver(){
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent,int flags, int startId) {
        instance = this;
        // Repeated start commands keep the existing timer, so tasks already scheduled on it
        // survive.
        if(timer == null) {
            timer = new Timer(true);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public static void startAlarm(String title, String content, int triggerTime) {
        if(instance != null) {
            instance.triggerNotification(title,content,triggerTime);
        }
    }

    public static void cancelAll() {
        if(instance != null) {
            instance.deleteAllNotification();
        }
    }

    private void deleteAllNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        timer.cancel();
        timer.purge();
        // A cancelled Timer rejects new tasks, so a fresh daemon timer is needed for later
        // startAlarm calls.
        timer = new Timer(true);
    }

    private int curIdx = 1000;
    private Timer timer;

    private void triggerNotification(final String title, final String content, int triggerTime) {
        // triggerTime is in seconds and is multiplied to milliseconds, so 30 gives a 30000 ms
        // delay.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                int small_icon = getResources().getIdentifier("com.symelor.cmge:drawable/app_icon", null, null);

                Notification notification = new Notification(small_icon, title, System.currentTimeMillis());

                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

                Intent Intent = new Intent(getApplicationContext(), UnityPlayer.currentActivity.getClass());
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, Intent, 0);

                notification.setLatestEventInfo(getApplicationContext(), title, content, pendingIntent);

                if(notification != null) {
                    // Ids start at 1000 and grow by one for each notification shown, so earlier
                    // ones are not replaced.
                    mNotificationManager.notify(curIdx++, notification);
                }
            }
        }, triggerTime * 1000);
    }
}
