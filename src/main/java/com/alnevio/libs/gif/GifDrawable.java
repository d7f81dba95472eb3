/*
 * Reads a whole GIF file into memory, checks its signature and decodes it into a Movie that is
 * drawn as a Drawable. Each draw picks the frame from the time elapsed since start, modulo the
 * movie's duration. While running, draw schedules this object (as the Runnable) about 16 ms later;
 * run invalidates, which makes the host draw again, and so on. stop removes the pending callback,
 * which ends that chain.
 */
package com.alnevio.libs.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An animated GIF as a Drawable. It plays in a loop from its creation until stop(); each frame is
 * drawn scaled to the bounds.
 */
public class GifDrawable extends Drawable implements Animatable, Runnable {
	private final Movie movie;
	/**
	 * FILTER_BITMAP_FLAG smooths frames that are scaled to bounds different from the GIF's own
	 * size.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * Uptime at which start last began playback; draw measures the frame position from it.
	 */
	private long startTime;
	private boolean running;

	public GifDrawable(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				data.write(buffer, 0, n);
			}
			byte[] bytes = data.toByteArray();
			// A file shorter than the six-byte GIF header, or one without the "GIF" signature, is
			// rejected before decoding; the finally block still closes the stream.
			if (bytes.length < 6 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
				throw new IOException("not a GIF: " + path);
			}
			movie = Movie.decodeByteArray(bytes, 0, bytes.length);
		} finally {
			in.close();
		}
		// Movie.decodeByteArray gives null for data it cannot decode; a zero size would also make
		// the scale factors in draw infinite.
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			throw new IOException("GIF not decoded: " + path);
		}
		// Playback starts in the constructor, so a new drawable animates without any call to
		// start.
		start();
	}

	@Override
	public void draw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		int duration = movie.duration();
		// Example: with a duration of 1000 ms and 2500 ms since start, the frame at 500 ms is
		// shown; a duration of 0 would divide by zero, so time 0 is used instead.
		movie.setTime(duration > 0 ? (int) ((now - startTime) % duration) : 0);
		Rect b = getBounds();
		canvas.save();
		canvas.translate(b.left, b.top);
		// Empty bounds skip scaling, so the movie is drawn at its natural size at the bounds'
		// corner.
		if (!b.isEmpty()) {
			canvas.scale((float) b.width() / movie.width(), (float) b.height() / movie.height());
		}
		movie.draw(canvas, 0, 0, paint);
		// Undoes the translate and scale so the host's canvas is left as it was.
		canvas.restore();
		if (running) {
			// About 16 ms per frame; once stopped, nothing more is scheduled and the image stays
			// on the last drawn frame.
			scheduleSelf(this, now + 16);
		}
	}

	/** Shows the next frame. */
	public void run() {
		invalidateSelf();
	}

	public void start() {
		// Calling start again while running keeps the current startTime, so playback does not jump
		// back to the first frame.
		if (!running) {
			running = true;
			startTime = SystemClock.uptimeMillis();
			invalidateSelf();
		}
	}

	public void stop() {
		running = false;
		// Removes the pending run so no further invalidate arrives after stop.
		unscheduleSelf(this);
	}

	public boolean isRunning() {
		return running;
	}

	@Override
	public int getIntrinsicWidth() {
		return movie.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return movie.height();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
