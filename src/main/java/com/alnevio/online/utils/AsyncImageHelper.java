package com.alnevio.online.utils;

import android.os.Handler;

import com.alnevio.online.domain.Envelope;
import com.alnevio.online.domain.GameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks games up by product id for the game grids. The server's game list is fetched once, on a
 * background thread, and kept until release(). Results arrive through the caller's handler:
 * onStart, then onLoaded(game) or onError() for an unknown id or a failed fetch.
 */
public class AsyncImageHelper {
	private static final Map<String, GameInfo> games = new HashMap<String, GameInfo>();
	private static ExecutorService executor;

	public static synchronized void loadImage(final Handler handler, final String id, final ImageLoadListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onStart();
			}
		});
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
		executor.submit(new Runnable() {
			public void run() {
				final GameInfo game = find(id);
				handler.post(new Runnable() {
					public void run() {
						if (game != null) {
							listener.onLoaded(game);
						} else {
							listener.onError();
						}
					}
				});
			}
		});
	}

	private static GameInfo find(String id) {
		synchronized (games) {
			if (games.isEmpty()) {
				Envelope envelope = FeatureUtils.getGameList();
				if (envelope != null && envelope.getData() instanceof List) {
					for (Object o : (List<?>) envelope.getData()) {
						games.put(((GameInfo) o).getGameId(), (GameInfo) o);
					}
				}
			}
			return games.get(id);
		}
	}

	public static synchronized void release() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		synchronized (games) {
			games.clear();
		}
	}
}
