package com.alnevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnevio.correspondence.ChatManager;

import ZXIN.KeyType;
import ZXIN.ValueInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android's part under Robolectric, which only records what the code asks for: it runs the
 * services that are started (one instance each, bound to the same instance) and stops them, brings
 * up the activities that are started, destroys the finished ones and runs the main thread. Bound
 * through {@link #context}, a connection gets the service that runs when the binding is delivered
 * (Robolectric's own binding hands out what was registered at the time of the call).
 */
public class AndroidHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	/** Every screen brought up, in order: the activity's class, or a SocialActivity's fragment. */
	public final List<String> opened = new ArrayList<String>();
	private final Map<String, IBinder> binders = new HashMap<String, IBinder>();
	private final Map<ServiceConnection, Intent> bindings = new HashMap<ServiceConnection, Intent>();
	private int startId;

	/** The application, as a context that binds as Android does. */
	public final Context context = new ContextWrapper(app) {
		@Override
		public boolean bindService(Intent service, ServiceConnection connection, int flags) {
			synchronized (bindings) {
				bindings.put(connection, service);
			}
			return true;
		}

		@Override
		public void unbindService(ServiceConnection connection) {
		}
	};

	@SuppressWarnings("unchecked")
	private ServiceController<? extends Service> service(Intent i) throws Exception {
		String name = i.getComponent().getClassName();
		ServiceController<? extends Service> service = services.get(name);
		if (service == null) {
			service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
			services.put(name, service);
			binders.put(name, service.get().onBind(i));
			shadowOf(app).setComponentNameAndServiceForBindService(i.getComponent(), binders.get(name));
		}
		return service;
	}

	/**
	 * Until nothing is left: stops, then starts (Robolectric records a bind as a start too),
	 * bindings made through context, the main thread's queue, started activities, finished ones.
	 */
	@SuppressWarnings("unchecked")
	public void pump() throws Exception {
		ShadowApplication host = shadowOf(app);
		for (boolean busy = true; busy;) {
			busy = false;
			for (Intent i; (i = host.getNextStoppedService()) != null;) {
				ServiceController<? extends Service> service = services.remove(i.getComponent().getClassName());
				if (service != null) {
					service.destroy();
					host.setComponentNameAndServiceForBindService(i.getComponent(), null);
					binders.remove(i.getComponent().getClassName());
				}
			}
			for (Intent i; (i = host.getNextStartedService()) != null; busy = true) {
				service(i).withIntent(i).startCommand(0, ++startId);
			}
			Map<ServiceConnection, Intent> due;
			synchronized (bindings) {
				due = new HashMap<ServiceConnection, Intent>(bindings);
				bindings.clear();
			}
			for (Map.Entry<ServiceConnection, Intent> b : due.entrySet()) {
				service(b.getValue());
				b.getKey().onServiceConnected(b.getValue().getComponent(), binders.get(b.getValue().getComponent().getClassName()));
				busy = true;
			}
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent i; (i = host.getNextStartedActivity()) != null; busy = true) {
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
				opened.add(i.hasExtra("fragment") ? i.getStringExtra("fragment") : type.getName());
				activities.add(Robolectric.buildActivity(type, i).setup());
			}
			for (ActivityController<? extends Activity> a : new ArrayList<ActivityController<? extends Activity>>(activities)) {
				if (a.get().isFinishing()) {
					activities.remove(a);
					a.pause().stop().destroy();
					busy = true;
				}
			}
		}
	}

	/** Pumps until an activity of the type is up (and not finishing), or fails after the timeout. */
	public <T extends Activity> T waitFor(Class<T> type, long timeoutMs) throws Exception {
		for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(20)) {
			pump();
			T found = find(type);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError(type.getSimpleName() + " did not open; opened: " + opened);
	}

	/** Pumps until a screen of that name (as in opened) is up, and returns its activity. */
	public Activity waitForScreen(String name, long timeoutMs) throws Exception {
		for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(20)) {
			pump();
			for (ActivityController<? extends Activity> a : activities) {
				Intent i = a.get().getIntent();
				if (name.equals(i.hasExtra("fragment") ? i.getStringExtra("fragment") : a.get().getClass().getName())
						&& !a.get().isFinishing()) {
					return a.get();
				}
			}
		}
		throw new AssertionError(name + " did not open; opened: " + opened);
	}

	/** Pumps until the threads of that name have ended. */
	public void awaitThread(String name) throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			while (t.getName().equals(name) && t.isAlive()) {
				pump();
				t.join(20);
			}
		}
		pump();
	}

	public <T extends Activity> T find(Class<T> type) {
		for (ActivityController<? extends Activity> a : activities) {
			if (type.isInstance(a.get()) && !a.get().isFinishing()) {
				return type.cast(a.get());
			}
		}
		return null;
	}

	/** The first shown view with that text. */
	public static View viewWithText(Activity activity, String text) {
		List<View> out = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), out);
		for (View v : out) {
			if (((TextView) v).getText().toString().equals(text)) {
				return v;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	/** The texts an activity shows, in view order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The visible texts under the view. */
	public static List<String> texts(View root) {
		List<View> views = new ArrayList<View>();
		collect(root, views);
		List<String> out = new ArrayList<String>();
		for (View v : views) {
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	private static void collect(View view, List<View> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Ends everything: the SDK shuts down, services and activities are torn down. */
	public void shutdown() throws Exception {
		SocialManager.destroy(app);
		pump();
		for (ServiceController<? extends Service> s : services.values()) {
			s.destroy();
		}
		services.clear();
		for (ActivityController<? extends Activity> a : activities) {
			a.pause().stop().destroy();
		}
		activities.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user's nickname on the chat server, as after an earlier session on the device. */
	public static void saveNickname(long userId, String nickname) {
		ChatManager device = new ChatManager();
		device.login(userId, null);
		Map<KeyType, ValueInfo> values = new EnumMap<KeyType, ValueInfo>(KeyType.class);
		values.put(KeyType.UISNICKNAME, new ValueInfo());
		values.get(KeyType.UISNICKNAME).value = nickname;
		device.updateUserInfo(userId, null, values, null);
		device.reset();
	}
}
