/*
 * Swaps its bitmap on every drawable-state change, and keeps the linked time view hidden whenever
 * the button is visible.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The remove button over a chat list row: it shows its pressed image while pressed and, when
 * shown, takes the place of the row's time.
 */
public class StateImageButton extends ImageButton {

	private Bitmap normalImage;
	private Bitmap pressedImage;
	private TextView timeView;
	private TextView contentView;
	private TextView nameView;
	private ListView listView;

	public StateImageButton(Context context) {
		super(context);
		// Runs before any time view is linked, so only the button starts hidden here.
		setVisibility(View.INVISIBLE);
	}

	public void setNormalImage(Bitmap bitmap) {
		normalImage = bitmap;
		// Re-evaluates the drawable state, so drawableStateChanged shows the new normal image at
		// once.
		refreshDrawableState();
	}

	public void setPressedImage(Bitmap bitmap) {
		pressedImage = bitmap;
	}

	public void setTimeView(TextView view) {
		timeView = view;
	}

	public void setTextViews(TextView content, TextView name) {
		contentView = content;
		nameView = name;
	}

	public void setListView(ListView list) {
		listView = list;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// While pressed with no pressed image set, the normal image is used; if neither is set,
		// the current image stays.
		Bitmap image = isPressed() && pressedImage != null ? pressedImage : normalImage;
		if (image != null)
			setImageBitmap(image);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// INVISIBLE and GONE both bring the time view back.
		if (timeView != null)
			timeView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
