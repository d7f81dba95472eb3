package com.alnevio.online.widget;

import android.content.Context;
import android.widget.ImageView;

import com.alnevio.libs.gif.GifDrawable;

/**
 * An ImageView that runs the GIF it shows: a new GIF is started and the one it replaces stopped.
 */
public class GifAwareImageView extends ImageView {

	private GifDrawable gif;

	public GifAwareImageView(Context context) {
		super(context);
	}

	public void setGifDrawable(GifDrawable drawable) {
		if (gif != null && gif != drawable)
			gif.stop();
		gif = drawable;
		setImageDrawable(drawable);
		if (drawable != null)
			drawable.start();
	}
}
