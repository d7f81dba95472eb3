package com.alnevio.online.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Decoding, scaling and compressing of images. Decoders give null for data that is no image.
 */
public class BitmapUtils {

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Decodes the stream and closes it.
	 */
	public static Bitmap decodeStream(InputStream is) {
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			HttpUtils.closeQuietly(is);
		}
	}

	public static BitmapDrawable toDrawable(Context context, Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	public static BitmapDrawable toDrawable(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	/**
	 * A ".9.png" read as a plain image: its 1-px frame marks the stretchable areas in black on the
	 * top and left, and the content area on the bottom and right (the stretchable areas when
	 * unmarked). The frame is cut off. An image without marks is drawn as it is.
	 */
	public static Drawable createNinePatchDrawable(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth() - 2, h = bitmap.getHeight() - 2;
		int[] xDivs = w > 0 && h > 0 ? marks(bitmap, true, 0) : new int[0];
		int[] yDivs = w > 0 && h > 0 ? marks(bitmap, false, 0) : new int[0];
		if (xDivs.length == 0 || yDivs.length == 0) {
			return toDrawable(context, bitmap);
		}
		int[] xPad = marks(bitmap, true, h + 1), yPad = marks(bitmap, false, w + 1);
		xPad = xPad.length == 0 ? xDivs : xPad;
		yPad = yPad.length == 0 ? yDivs : yPad;
		Rect padding = new Rect(xPad[0], yPad[0], w - xPad[xPad.length - 1], h - yPad[yPad.length - 1]);
		int colors = (xDivs.length + 1) * (yDivs.length + 1);
		// Res_png_9patch as the platform holds it once deserialized: header, divs, colors.
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
				.order(ByteOrder.nativeOrder());
		chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
		chunk.putInt(32).putInt(32 + 4 * xDivs.length);
		chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		chunk.putInt(32 + 4 * (xDivs.length + yDivs.length));
		for (int d : xDivs) {
			chunk.putInt(d);
		}
		for (int d : yDivs) {
			chunk.putInt(d);
		}
		for (int i = 0; i < colors; i++) {
			chunk.putInt(1); // no colour: the region is drawn from the image
		}
		Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, w, h);
		return new NinePatchDrawable(context.getResources(), content, chunk.array(), padding, null);
	}

	/**
	 * Start and end (exclusive) of each black run along the frame line at the given row (top,
	 * bottom) or column (left, right), counted inside the frame.
	 */
	private static int[] marks(Bitmap b, boolean horizontal, int line) {
		int n = (horizontal ? b.getWidth() : b.getHeight()) - 2;
		int[] runs = new int[n + 1];
		int count = 0;
		boolean inRun = false;
		for (int i = 0; i <= n; i++) {
			boolean black = i < n && (horizontal ? b.getPixel(i + 1, line) : b.getPixel(line, i + 1)) == Color.BLACK;
			if (black != inRun) {
				runs[count++] = i;
				inRun = black;
			}
		}
		return Arrays.copyOf(runs, count);
	}

	/**
	 * The image at path, sampled down while both sides stay at least w and h, then scaled to fit
	 * into w x h with its proportions.
	 */
	private static Bitmap decodeToFit(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		return bitmap == null ? null : fit(bitmap, w, h);
	}

	private static Bitmap fit(Bitmap bitmap, int w, int h) {
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		return resize(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)));
	}

	/**
	 * The image at path fitted into w x h as JPEG of at most maxKb kilobytes (quality lowered in
	 * steps of 10, down to 10), or null if path holds no image.
	 */
	public static byte[] compressToBytes(String path, int w, int h, int maxKb) {
		Bitmap bitmap = decodeToFit(path, w, h);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		do {
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		} while (out.size() > maxKb * 1024 && quality > 0);
		return out.toByteArray();
	}

	/**
	 * compressToBytes as a Bitmap.
	 */
	public static Bitmap decodeSampled(String path, int w, int h, int maxKb) {
		byte[] data = compressToBytes(path, w, h, maxKb);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Writes src to dst as a JPEG of at most 1280 x 1280 and 300 KB.
	 */
	public static void compressImage(String src, String dst) throws IOException {
		byte[] data = compressToBytes(src, 1280, 1280, 300);
		if (data == null) {
			throw new IOException("no image: " + src);
		}
		FileUtils.createFile(dst);
		FileOutputStream out = new FileOutputStream(dst);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static Bitmap resize(Bitmap bitmap, int w, int h) {
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * The bitmap scaled down to fit the screen, or itself when it fits.
	 */
	public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return fit(bitmap, dm.widthPixels, dm.heightPixels);
	}
}
