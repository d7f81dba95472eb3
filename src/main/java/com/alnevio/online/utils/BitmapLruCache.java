/*
 * Subclasses LruCache so that entries leaving it through eviction, removal, replacement or
 * evictAll move into the manager's soft-reference map under the same key. Only unrecycled Bitmaps
 * and running GifDrawables are kept there, so getCachedObject can still recover them until garbage
 * collection clears the reference.
 */
package com.alnevio.online.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.alnevio.libs.gif.GifDrawable;

import java.lang.ref.SoftReference;

class BitmapLruCache extends LruCache {
	
	BitmapLruCache(BitmapCacheManager tm, int maxSize) {
		super(maxSize);
		this.tm = tm;
	}
	
	final BitmapCacheManager tm;

	protected void onEntryEvicted(boolean evicted, String key, Object oldValue,
			Object newValue) {
		super.entryRemoved(evicted, key, oldValue, newValue);
		if (oldValue != null) {
			if (oldValue instanceof Bitmap) {
				Bitmap b = (Bitmap) oldValue;
				if (!b.isRecycled()) {
					SoftReference sr = new SoftReference(oldValue);
					tm.softCache.put(key, sr);
				}
			} else if (oldValue instanceof GifDrawable) {
				GifDrawable gd = (GifDrawable) oldValue;
				if (gd.isRunning()) {
					SoftReference sr = new SoftReference(oldValue);
					tm.softCache.put(key, sr);
				}
			}
		}
	}

	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue,
			Object newValue) {
		onEntryEvicted(evicted, (String) key, oldValue, newValue);
	}

}
