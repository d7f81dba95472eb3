/*
 * Robolectric tests of BitmapUtils. Bitmaps are decoded from bundled assets and wrapped as
 * nine-patch or plain drawables, and a bitmap written to a temp file is compressed to a bounded
 * size.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void ninePatchAssetStretchesInsideItsFrame() throws Exception {
		Bitmap bitmap = BitmapUtils.decodeStream(context.getAssets().open("social_res/drawable/mychatbg_default.9.png"));
		// The drawable type depends on the decoded bitmap. This framed asset yields a
		// NinePatchDrawable, whose padding and width are checked next, while gm.png below yields a
		// BitmapDrawable.
		Drawable d = BitmapUtils.createNinePatchDrawable(context, bitmap);
		assertTrue(d instanceof NinePatchDrawable);
		Rect padding = new Rect();
		d.getPadding(padding);
		assertEquals(new Rect(10, 10, 10, 10), padding);
		assertEquals(36, d.getIntrinsicWidth());
		// without frame marks the image is drawn as it is
		Bitmap plain = BitmapUtils.decodeStream(context.getAssets().open("social_res/drawable/gm.png"));
		assertTrue(BitmapUtils.createNinePatchDrawable(context, plain) instanceof BitmapDrawable);
	}

	@Test
	public void compressFitsTheBoxKeepingProportions() throws Exception {
		File src = File.createTempFile("src", ".png");
		FileOutputStream out = new FileOutputStream(src);
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The 400x200 source must fit a 100x100 box. Scaling by the longer side gives 100x50. The
		// last argument caps the output, which is checked against 20 * 1024 bytes.
		byte[] data = BitmapUtils.compressToBytes(src.getPath(), 100, 100, 20);
		assertTrue(data.length <= 20 * 1024);
		Bitmap small = BitmapFactory.decodeByteArray(data, 0, data.length);
		assertEquals(100, small.getWidth());
		assertEquals(50, small.getHeight());
	}
}
