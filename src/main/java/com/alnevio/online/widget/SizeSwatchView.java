package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A pen size in the graffiti picker: a centred dot of that diameter, on white while selected.
 */
public class SizeSwatchView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float size;

	public SizeSwatchView(Context context) {
		super(context);
	}

	public void setSize(float size) {
		this.size = size;
		invalidate();
	}

	public float getSize() {
		return size;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isSelected())
			canvas.drawColor(Color.WHITE);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2, paint);
	}
}
