/*
 * Base for fragments hosted inside SocialActivity. Every static and instance startBaseFragment
 * overload funnels into one method that packs the fragment class name, an optional bundle and a
 * theme code into an Intent for that activity. onCreate caches the host as a BaseActivity along
 * with the shared BitmapCacheManager. The helpers post, setResult, showToast and onBackPressed
 * delegate to that cached host, so they need onCreate to have run first. Worker threads registered
 * with threadInQueue are interrupted in onDestroy if they are still alive.
 */
package com.alnevio.online.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.alnevio.activity.BaseActivity;
import com.alnevio.activity.SocialActivity;
import com.alnevio.online.utils.BitmapCacheManager;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class  BaseFragment extends Fragment {
    /**
     * Threads registered by subclasses through threadInQueue; the list is emptied in onDestroy.
     */
    private ArrayList threads = new ArrayList();
    protected BaseActivity activity;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; post() and
     * subclass debouncing both use it.
     */
    protected Handler handler = new Handler();
    protected BitmapCacheManager resourceHelper;

    public static void startBaseFragment(Context context, Class clazz) {
        startBaseFragment(context, clazz, -1, null);
    }

    public static void startBaseFragment(Context context, Class clazz, int type) {
        startBaseFragment(context, clazz, type, null);
    }

    /**
     * Does nothing when the context or the class is null. NEW_TASK lets a non-activity context
     * start the screen; -1 is the theme the shorter overloads pass.
     */
    public static void startBaseFragment(Context context, Class clazz, int type, Bundle bundle) {
        if (context != null && clazz != null) {
            Intent intent = new Intent(context, SocialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fragment", clazz.getName());
            intent.putExtra("bundle", bundle);
            intent.putExtra("theme", type);
            context.startActivity(intent);
        }
    }

    public static void startBaseFragment(Context context, Class clazz, Bundle bundle) {
        startBaseFragment(context, clazz, -1, bundle);
    }

    public void onBackPressed() {
        activity.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        activity = (BaseActivity) getActivity();
        resourceHelper = BitmapCacheManager.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting only sets the thread's flag; a registered thread stops only if its own code
        // checks that flag.
        Iterator iterator = threads.iterator();
        while (iterator.hasNext()) {
            Thread thread = (Thread) iterator.next();
            if (null != thread && thread.isAlive())
                thread.interrupt();
            iterator.remove();
        }
        threads.clear();
    }

    public void onNewBundle(Bundle bundle) {
    }

    public void post(Runnable runnable) {
        // Runnables posted after the host reports itself destroyed are dropped rather than queued.
        if (!activity.hasDestroyed()) {
            handler.post(runnable);
        }
    }


    public void setResult(int i) {
        activity.setResult(i);
    }

    public void setResult(int i, Intent intent) {
        activity.setResult(i, intent);
    }

    public void showToast(CharSequence charsequence) {
        activity.showMessage(charsequence, 0);
    }

    public void showToast(CharSequence charsequence, int i) {
        activity.showMessage(charsequence, i);
    }

    /**
     * The instance overloads pass the cached activity, so before onCreate they hit the
     * null-context guard and start nothing.
     */
    public void startBaseFragment(Class clazz) {
        startBaseFragment(activity, clazz, -1, null);
    }

    public void startBaseFragment(Class clazz, int type) {
        startBaseFragment(activity, clazz, type, null);
    }

    public void startBaseFragment(Class clazz, int type, Bundle bundle) {
        startBaseFragment(activity, clazz, type, bundle);
    }

    public void startBaseFragment(Class clazz, Bundle bundle) {
        startBaseFragment(activity, clazz, -1, bundle);
    }

    public void startBaseFragmentForResult(int i, Class clazz) {
        startBaseFragmentForResult(i, clazz, null);
    }

    /**
     * Unlike the static path, this adds no theme extra and no NEW_TASK flag, and omits the bundle
     * extra when it is null; the result returns to this fragment's onActivityResult with request
     * code i.
     */
    public void startBaseFragmentForResult(int i, Class clazz, Bundle bundle) {
        if (clazz != null) {
            Intent intent = new Intent(activity, SocialActivity.class);
            intent.putExtra("fragment", clazz.getName());
            if (bundle != null) {
                intent.putExtra("bundle", bundle);
            }
            startActivityForResult(intent, i);
        }
    }

    public void threadInQueue(Thread thread) {
        threads.add(thread);
    }

    public void threadOutQueue(Thread thread) {
        threads.remove(thread);
    }
}
