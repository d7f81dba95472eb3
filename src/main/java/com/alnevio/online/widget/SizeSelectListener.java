/*
 * Receives the stroke width, in pixels, picked on the size row.
 */
package com.alnevio.online.widget;

public interface SizeSelectListener {
	public void onSizeSelected(float size);
}
