/*
 * Keeps decoded images in a two-level cache and loads them either synchronously or on a single
 * background thread. Lookups try the LruCache first, then a map of soft references that
 * BitmapLruCache fills as entries leave the LRU. An entry counts only if it is an unrecycled
 * Bitmap or a running GifDrawable. GIF entries use keys prefixed with "gif " at both levels. Async
 * loads report back on the main thread through mainHandler, and the handler and LRU exist only
 * once initCache has found a Context, which later lookups retry.
 */
package com.alnevio.online.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import com.alnevio.libs.gif.GifDrawable;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCacheManager {
	
	private Context appContext;
	private Handler mainHandler;
	private ExecutorService executor;
	/**
	 * Holds a BitmapLruCache once initCache succeeds; stays null while no Context is available.
	 */
	public LruCache memoryCache;
	/**
	 * Maps cache keys to SoftReference values; cleared or stale references are removed only when
	 * getCachedObject looks them up.
	 */
	Map softCache = new HashMap();
	
	private static volatile BitmapCacheManager instance;
	
	/**
	 * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
	 * other threads.
	 */
	public static BitmapCacheManager getInstance() {
		if(instance == null) {
			synchronized(BitmapCacheManager.class) {
				if(instance == null) {
					instance = new BitmapCacheManager();
				}
			}
		}
		return instance;
	}
	
	void postResult(final ImageLoadCallback callback, final Object bitmap) {
		if (callback != null) {
			mainHandler.post(new PostResultRunnable(this, callback, bitmap));
		}		
	}
	
	/**
	 * Sizes the LRU from the memory class: 64 gives 12 (64 * 0.2 = 12.8, truncated), so maxSize is
	 * 12 * 1024 * 1024 = 12582912, while 256 gives 51 and is capped to 32. Without a Context,
	 * mainHandler and memoryCache stay null.
	 */
	private void initCache() {
		if (appContext == null) {
			appContext = SdkState.getInstance().getContext();
		}
		if (appContext != null) {
			mainHandler = new Handler(appContext.getMainLooper());
			ActivityManager am = (ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE);
	        int memClass = am.getMemoryClass();
	        Log.d("SocialSdk-Online", "memClass:" + memClass);
	        // use a fifth of the app memory class, at most 32 MB
	        memClass = (int) (memClass * 0.2F);
	        if (memClass > 32) {
	        	memClass = 32;
	        }
	        Log.d("SocialSdk-Online", "image cache memClass:" + memClass);
			memoryCache = new BitmapLruCache(this, memClass * 1024 * 1024);
		}
	}
	
	private BitmapCacheManager() {
		executor = Executors.newSingleThreadExecutor();
		appContext = SdkState.getInstance().getContext();
		initCache();
	}

	/**
	 * Pressed, selected and checked map to color, and the empty state set comes last because a
	 * ColorStateList takes the first match and an empty set matches any state, which makes normal
	 * the fallback.
	 */
	public ColorStateList createColorStateList(int normal, int color) {
		int[] colors = new int[]{color, color, color, normal};
		int[][] states = new int[4][];
		states[0] = new int[]{android.R.attr.state_pressed};
		states[1] = new int[]{android.R.attr.state_selected};
		states[2] = new int[]{android.R.attr.state_checked};
		states[3] = new int[]{};
		return new ColorStateList(states, colors);
	}

	/**
	 * Returns a valid cached Bitmap for the name, or reads defaultDrawableDir + file from disk if
	 * that file exists, else from assets at that path, then from assets at drawableDir + file. A
	 * decoded bitmap is cached under the bare file name; null comes back when every source fails.
	 */
	public Bitmap loadResBitmap(Context context, String file) {
		if (isCached(file)) {
			Object o = getCached(file);
			if (o instanceof Bitmap) {
				return (Bitmap) o;
			}
		}
		
		Bitmap bitmap = null;
		InputStream is = null;
		// Only names starting with "http:" are rejected; every other name is treated as a resource
		// name relative to the drawable directories.
		if (file.indexOf("http:") == 0) {
			throw new IllegalStateException("loadResBitmap err: " + file + " not is assert file or local file");
		} else {
			String defaultFilePath = StoragePaths.defaultDrawableDir + file;
			if (new File(defaultFilePath).exists()) {
				bitmap = BitmapUtils.decodeFile(defaultFilePath);
			} else {
				try{
					is = context.getAssets().open(defaultFilePath);
					bitmap = BitmapUtils.decodeStream(is);
				} catch(Exception e) {			
					HttpUtils.closeQuietly(is);
					is = null;
					// Skips the second asset attempt when both directories give the same path, so
					// the same asset is not opened twice.
					if (!defaultFilePath.equals(StoragePaths.drawableDir + file)) {
						try {
							is = context.getAssets().open(StoragePaths.drawableDir + file);
							bitmap = BitmapUtils.decodeStream(is);
						} catch (Exception e2) {
							Log.d("SocialSdk-Online", "资源加载失败:" + defaultFilePath);
						}
					} else {
						Log.d("SocialSdk-Online", "资源加载失败:" + defaultFilePath);
					}
				} finally {
					HttpUtils.closeQuietly(is);
				}
			}
		}
		
		
		
		if (bitmap != null) {
			memoryCache.put(file, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Returns a valid cached Bitmap keyed by the full path, or decodes the file and caches it
	 * under that path; null when decoding yields nothing.
	 */
	public Bitmap loadBitmap(String filePath) {		
		if (isCached(filePath)) {
			Object o = getCached(filePath);
			if (o != null && o instanceof Bitmap) {
				return (Bitmap) o;
			}
		}
		Bitmap bitmap = BitmapUtils.decodeFile(filePath);
		
		if (bitmap != null) {
			cacheBitmap(filePath, bitmap);
		}
		
		return bitmap;
	}
	
	public Drawable loadDrawable(Context context, String file) {
		Drawable d = null;
		if (context != null && !StringUtils.isBlank(file)) {
			Bitmap bitmap = loadResBitmap(context, file);
			// Any name containing ".9.png", such as "btn.9.png", takes the nine-patch route; a
			// null context or blank name returns null without loading.
			if (file.lastIndexOf(".9.png") != -1) {
				d = BitmapUtils.createNinePatchDrawable(context, bitmap);
			} else {
				d = BitmapUtils.toDrawable(context, bitmap);
			}
		}
		return d;
	}
	
	/**
	 * StateListDrawable uses the first matching entry, so the pressed, selected and checked
	 * entries must come before the enabled one. The second and third clickFile loads reuse the
	 * cache once the first load has succeeded.
	 */
	public StateListDrawable createStateDrawable(Context context, String normalFile, String clickFile) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, loadDrawable(context, clickFile));
		states.addState(new int[]{android.R.attr.state_selected}, loadDrawable(context, clickFile));
		states.addState(new int[]{android.R.attr.state_checked}, loadDrawable(context, clickFile));
		Drawable normalDrawable = loadDrawable(context, normalFile);
		states.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);          
		return states;
	}

	public Object getCached(String key) {
		return getCachedObject(key, false);
	}

	public Object getCachedObject(String key, boolean isGif) {
		Object result = null;
		if (StringUtils.isEmpty(key)) {
			return null;
		}
		
		if (memoryCache == null) {
			initCache();
		}
		
		// Same prefix rule as isCachedImage, so key "a.gif" with isGif is looked up as "gif
		// a.gif".
		if (isGif) {
			key = "gif " + key;
		}
		
		result = memoryCache.get(key);
		
		// A stale LRU entry (recycled bitmap, stopped GIF or any other type) stays in memoryCache;
		// the lookup just falls through to the soft map.
		if (result != null) {
			if (result instanceof Bitmap) {
				Bitmap b = (Bitmap) result;
				if (b.isRecycled()) {
					result = null;
				}
			} else if (result instanceof GifDrawable) {
				GifDrawable gd = (GifDrawable) result;
				if (!gd.isRunning()) {
					result = null;
				}
			} else {
				result = null;
			}
		}
		
		// Cleared or stale soft references are removed as they are found, so isCachedImage stops
		// reporting them.
		if (result == null) {
			if (softCache.containsKey(key)) {
				SoftReference sr = (SoftReference) softCache.get(key);
				Object p = sr.get();
				if (p == null) {
					softCache.remove(key);
				} else {
					if (p instanceof Bitmap) {
						Bitmap b = (Bitmap) p;
						if (!b.isRecycled()) {
							result = p;
						} else {
							softCache.remove(key);
						}
					} else if (p instanceof GifDrawable) {
						GifDrawable gd = (GifDrawable) p;
						if (gd.isRunning()) {
							result = p;
						} else {
							softCache.remove(key);
						}
					} else {
						softCache.remove(key);
					}
				}
			}
		}
		
		
		
		return result;
	}

	/**
	 * evictAll sends every entry through BitmapLruCache.entryRemoved, so valid images move to the
	 * soft map rather than vanishing.
	 */
	public synchronized void clearCache() {
		if(memoryCache != null) {
			memoryCache.evictAll();		
		}
	}

	/**
	 * Ignores empty keys and null bitmaps and stores under the key as given, with no "gif "
	 * prefix.
	 */
	public void cacheBitmap(String key, Bitmap bitmap) {
		if (!TextUtils.isEmpty(key) && bitmap != null) {
			memoryCache.put(key, bitmap);
		}
	}

	public void loadImageAsync(String url, ImageLoadCallback callback) {
		loadImage(url, callback, false);
	}
	
	/**
	 * Checks run in order: an empty path posts EmptyPathCallback, a valid cache hit posts the
	 * result, and a missing file posts MissingFileCallback. Only after these is a
	 * LoadStartNotifier posted and LoadLocalImageTask queued.
	 */
	public void loadLocalImage(final String filePath, final ImageLoadCallback callback, final boolean isGif) {
		if (StringUtils.isEmpty(filePath)) {
			mainHandler.post(new EmptyPathCallback(this, callback));
			return;
		}
		
		// isCachedImage can be true while getCachedObject returns null (stale entry or cleared
		// reference), so a null here falls through to loading the file.
		if (isCachedImage(filePath, isGif)) {			
			Object o = getCachedObject(filePath, isGif);
			if (o != null) {
				postResult(callback, o);
				return;				
			}			
		}
		
		if (!FileUtils.exists(filePath)) {
			mainHandler.post(new MissingFileCallback(this, callback));
			return;
		}
		
		// Recreates the executor after shutdownLoader so later loads still run.
		synchronized(executor) {
			if (executor.isShutdown() || executor.isTerminated()) {
				executor = Executors.newSingleThreadExecutor();
			}
		}
		
		mainHandler.post(new LoadStartNotifier(this, callback));
		executor.submit(new LoadLocalImageTask(this, filePath, isGif, callback));
	}

	public boolean isCached(String url) {
		return isCachedImage(url, false);
	}
	
	/**
	 * snapshot() copies the LRU contents, so this check leaves access order unchanged, unlike get.
	 * A soft-map key counts even when its referent has been cleared.
	 */
	public boolean isCachedImage(String key, boolean isGif) {
		boolean result = false;		
		if (isGif) {
			key = "gif " + key;
		}
		
		if(memoryCache == null) {
			initCache();
		}
		if (memoryCache != null) {
			result = memoryCache.snapshot().containsKey(key);
		}
		
		if (!result) {			
			result = softCache.containsKey(key);
		}
		
		return result;
	}

	/**
	 * shutdownNow attempts to interrupt the running task and drops queued ones; the next load call
	 * builds a fresh executor.
	 */
	public synchronized void shutdownLoader() {
		if(!executor.isShutdown() && !executor.isTerminated()) {
			executor.shutdownNow();
		}		
	}

	/**
	 * Has the same early exits as loadLocalImage. Any URL starting with "http" (so also "https")
	 * is downloaded, while "/sdcard/a.png" goes to loadLocalImage, which repeats the cache check.
	 */
	public void loadImage(final String url, final ImageLoadCallback callback, final boolean isGif) {
		if (StringUtils.isEmpty(url)) {
			mainHandler.post(new EmptyPathCallback(this, callback));
			return;
		}
		
		if (isCachedImage(url, isGif)) {			
			Object o = getCachedObject(url, isGif);
			if (o != null) {
				postResult(callback, o);
				return;				
			}			
		}
		
		if (url.indexOf("http") != 0) {
			loadLocalImage(url, callback, isGif);
			return;
		}
		
		synchronized(executor) {
			if (executor.isShutdown() || executor.isTerminated()) {
				executor = Executors.newSingleThreadExecutor();
			}
		}
		
		mainHandler.post(new LoadStartNotifier(this, callback));
		
		executor.submit(new DownloadImageTask(this, url, isGif, callback));
	}

}
