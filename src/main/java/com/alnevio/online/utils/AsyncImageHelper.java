package com.alnevio.online.utils;

import android.os.Handler;

import com.alnevio.SocialConfig;
import com.alnevio.online.domain.Envelope;
import com.alnevio.online.domain.GameInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Looks games up by product id for the game grids, on a background thread; each game is fetched
 * once and kept until release(). Results arrive through the caller's handler: onStart, then
 * onLoaded(game) or onError() for an unknown id or a failed fetch.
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

	/**
	 * The game's info from the server (getGameInfo for that product id), kept for later calls.
	 */
	private static GameInfo find(String id) {
		synchronized (games) {
			if (!games.containsKey(id)) {
				Map<String, String> params = FeatureUtils.getParams();
				params.put("productPriId", id);
				String answer = HttpUtils.post(SocialConfig.API_BASE + "getGameInfo.do", params);
				Envelope envelope = answer == null ? null : FeatureUtils.parseEnvelope(answer);
				if (envelope != null && envelope.getData() instanceof GameInfo) {
					games.put(id, (GameInfo) envelope.getData());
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
