package com.alnevio.online.utils;

import com.alnevio.online.domain.GameInfo;

/**
 * Result of an AsyncImageHelper lookup, delivered through the caller's handler.
 */
public interface ImageLoadListener {
	void onStart();

	void onLoaded(GameInfo info);

	void onError();
}
