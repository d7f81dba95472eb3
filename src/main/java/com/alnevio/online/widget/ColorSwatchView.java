/*
 * Each onDraw works from the current size and selected state, and setColor redraws the swatch
 * through invalidate.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A pen colour in the graffiti picker: a filled square, framed in white while selected.
 */
public class ColorSwatchView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color;

	public ColorSwatchView(Context context) {
		super(context);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The inset is a sixth of the shorter side. For 60 px it is 10: the colour square starts
		// 10 px in and the white frame 5 px in, so the frame shows as a 5 px border.
		int inset = Math.min(getWidth(), getHeight()) / 6;
		if (isSelected()) {
			paint.setColor(Color.WHITE);
			canvas.drawRect(inset / 2, inset / 2, getWidth() - inset / 2, getHeight() - inset / 2, paint);
		}
		paint.setColor(color);
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
	}
}
