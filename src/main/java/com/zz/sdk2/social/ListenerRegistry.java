package com.zz.sdk2.social;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps listeners under numeric ids (from 1 up), so screens find them again from an Intent
 * extra or a saved state. Each id is taken once: get removes it, so the registry holds no
 * listener past the screen that took it.
 */
public class ListenerRegistry {
	private static final Map<Long, Object> listeners = new HashMap<Long, Object>();
	private static long lastId;

	public static synchronized long register(Object listener) {
		listeners.put(++lastId, listener);
		return lastId;
	}

	/** Null when the id is unknown or holds no instance of type. */
	public static synchronized Object get(long id, Class<?> type) {
		Object l = listeners.remove(id);
		return type.isInstance(l) ? l : null;
	}
}
