/*
 * Receives the color the user picks on the picker's color row.
 */
package com.alnevio.online.widget;

public interface ColorSelectListener {
	public void onColorSelected(int color);
}
