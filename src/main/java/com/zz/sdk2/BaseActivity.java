/*
 * Gives subclass activities helpers to read launch parameters, to turn account and password format
 * codes into message resources, to reach views by id in the activity or in a dialog, and to show
 * toasts. It tracks at most one dialog, one AsyncTask and one Thread. setDialog dismisses the
 * previous dialog, and setTask or setThread cancel any tracked task and thread before storing the
 * new one. onDestroy cancels that work, dismisses the dialog and drops the result handler.
 * onActivityResult offers each result to the registered handler first. A static thread pool and
 * two call-time slots are shared by every instance.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zz.sdk2.social.AccountManager;
import com.zz.sdk2.social.AppSettings;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends Activity {

    private final static int CPU_COUNT;
    private final static int CORE_POOL_SIZE;

    private final static int MAX_POOL_SIZE;

    private final static BlockingQueue WORK_QUEUE;

    public static final Executor THREAD_POOL_EXECUTOR;

    private static long[] lastCallTimes;

    private static long[] minIntervals;

    private Dialog dialog;

    private AsyncTask task;

    private Thread thread;

    private ActivityResultHandler activityResultHandler;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        CORE_POOL_SIZE = CPU_COUNT + 1;
        MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
        WORK_QUEUE = new LinkedBlockingQueue(128);

        // With 4 processors this gives 5 core threads and at most 9 in all. ThreadPoolExecutor
        // only starts threads beyond the core count once the 128-slot queue is full, and by
        // default it rejects submissions when the queue and threads are both exhausted. Threads
        // above the core count stop after 1 second idle.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L,
                TimeUnit.SECONDS, WORK_QUEUE);

        // Static, so every instance shares the same slots; isThrottled passes both arrays with
        // index 1 to AppSettings.checkInterval.
        lastCallTimes = new long[2];
        minIntervals = new long[]{500, 500};
    }


    /**
     * Prefers the saved Bundle and falls back to the Intent extra whenever the Bundle value equals
     * the default, so a stored value equal to the default looks missing; e.g. state holds 0,
     * default 0, intent holds 7 → returns 7.
     */
    protected static int getIntParam(Intent it, Bundle state, String key, int defaultValue) {
        int value = (state != null) ? state.getInt(key, defaultValue) : defaultValue;
        return value == defaultValue && it != null ? it.getIntExtra(key, defaultValue) : value;
    }

    protected static long getLongParam(Intent it, Bundle state, String key, long defaultValue) {
        long value = state != null ? state.getLong(key, defaultValue) : defaultValue;
        return value == defaultValue && it != null ? it.getLongExtra(key, defaultValue) : value;
    }

    /**
     * Same lookup with null as the missing marker; a null state or intent is skipped.
     */
    protected static String getStringParam(Intent it, Bundle state, String key) {
        String value = state != null ? state.getString(key) : null;
        return value == null && it != null ? it.getStringExtra(key) : value;
    }


    /**
     * Returns 0 when AccountManager.checkFormat reports 0, a specific message for -1, 1, 2 or 3,
     * and a generic message for any other code, so callers treat 0 as no error.
     */
    protected static int getAccountErrorRes(String account) {
        int error = 0;
        switch (AccountManager.checkFormat(account)) {
            case -1:
                error = R.string.com_zzsdk2_err_account_empty;
                break;
            case 1:
                error = R.string.com_zzsdk2_err_account_bad_short;
                break;
            case 2:
                error = R.string.com_zzsdk2_err_account_bad_char;
                break;
            case 3:
                error = R.string.com_zzsdk2_err_account_bad_long;
                break;
            case 0:
                break;
            default:
                error = R.string.com_zzsdk2_err_account_bad;
        }
        return error;
    }

    /**
     * Same mapping as getAccountErrorRes, using the password message resources.
     */
    protected static int getPasswordErrorRes(String password) {
        int error = 0;
        switch (AccountManager.checkFormat(password)) {
            case -1:
                error = R.string.com_zzsdk2_err_password_empty;
                break;
            case 1:
                error = R.string.com_zzsdk2_err_password_bad_short;
                break;
            case 2:
                error = R.string.com_zzsdk2_err_password_bad_char;
                break;
            case 3:
                error = R.string.com_zzsdk2_err_password_bad_long;
                break;
            case 0:
                break;
            default:
                error = R.string.com_zzsdk2_err_password_bad;
        }
        return error;
    }
    
    /**
     * Returns defaultValue when the id is not in the content view, so optional views can be tested
     * without null checks.
     */
    protected int getViewVisibility(int id, int defaultValue) {
        View v = this.findViewById(id);
        return v != null ? v.getVisibility() : defaultValue;
    }

    protected int getDialogViewVisibility(Dialog dl, int id, int defaultValue) {
        View v = dl.findViewById(id);
        return v != null ? v.getVisibility() : defaultValue;
    }

    /**
     * Ids missing from the layout are ignored.
     */
    protected void setViewVisibility(int id, int visibility) {
        View v = this.findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    protected void setDialogViewVisibility(Dialog dl, int id, int visibility) {
        View v = dl.findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    protected void setViewClickListener(int id, View.OnClickListener listener) {
        View v = this.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    protected void setDialogViewClickListener(Dialog dl, int id, View.OnClickListener listener) {
        View v = dl.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    /**
     * Only TextView instances and their subclasses get the text; other views and missing ids are
     * ignored.
     */
    protected void setViewText(int id, String text) {
        View v = this.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    /**
     * The new dialog is stored but not shown here.
     */
    protected void setDialog(Dialog dialog) {
        this.dismissDialog();
        this.dialog = dialog;
    }

    /**
     * cancelWork clears both the task and the thread, so setting a task also interrupts any
     * tracked thread; passing null just cancels.
     */
    protected void setTask(AsyncTask task) {
        this.cancelWork();
        this.task = task;
    }

    protected void setThread(Thread thread) {
        this.cancelWork();
        this.thread = thread;
    }

    /**
     * A tracked thread counts as busy until it is interrupted or cleared, whether or not it is
     * still running.
     */
    protected boolean isBusy() {
        return task != null && task.getStatus() != AsyncTask.Status.FINISHED ||
                thread != null && !thread.isInterrupted();
    }

    protected boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Lets finishing work clear the field only if it is still the current one, so replaced work
     * cannot clear its successor; returns whether it matched.
     */
    protected boolean clearTask(AsyncTask task) {
        if (this.task == task) {
            this.task = null;
            return true;
        }
        return false;
    }

    protected boolean clearThread(Thread thread) {
        if (this.thread == thread) {
            this.thread = null;
            return true;
        }
        return false;
    }

    /**
     * Both references are dropped, so isBusy turns false at once.
     */
    protected void cancelWork() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    protected void showToast(String text) {
        Toast toast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToastRes(int resId) {
        this.showToast(this.getString(resId));
    }

    /**
     * Only dismisses; the reference is kept.
     */
    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void setActivityResultHandler(ActivityResultHandler handler) {
        this.activityResultHandler = handler;
    }

    // true while calls come faster than the configured minimum interval
    protected boolean isThrottled() {
        return !AppSettings.checkInterval(lastCallTimes, minIntervals, 1);
    }

    /**
     * setTask(null) cancels the tracked task and thread; the handler is dropped so it is not held
     * after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.setTask((AsyncTask) null);
        this.dismissDialog();
        this.setActivityResultHandler((ActivityResultHandler) null);
    }

    /**
     * The handler gets the first chance; the platform default runs when none is set or the handler
     * returns false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {

        if (this.activityResultHandler == null ||
                !this.activityResultHandler.handleActivityResult(requestCode, resultCode, returnedIntent)) {
            super.onActivityResult(requestCode, resultCode, returnedIntent);
        }
    }
}
