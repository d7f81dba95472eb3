/*
 * Robolectric test of ColorSizePicker, whose child 0 is the toggle, child 1 the colour row and
 * child 2 the size row. A click on a size swatch is reported to the size listener and also becomes
 * the selected size.
 */
package com.alnevio.online.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The graffiti pen picker: its toggle leads from the colours to the sizes. */
@RunWith(RobolectricTestRunner.class)
public class ColorSizePickerTest {

	@Test
	public void theToggleReachesTheSizeRowAndASizeIsChosen() {
		ColorSizePicker picker = new ColorSizePicker(RuntimeEnvironment.getApplication());
		// A one-element array lets the lambda record the value it is given.
		final float[] chosen = { 0 };
		picker.setSizeListener(size -> chosen[0] = size);
		ImageView toggle = (ImageView) picker.getChildAt(0);
		View colorRow = picker.getChildAt(1), sizeRow = picker.getChildAt(2);
		assertEquals(View.GONE, sizeRow.getVisibility());
		// The toggle swaps the rows: sizes become visible and colours are hidden.
		toggle.performClick();
		assertEquals(View.VISIBLE, sizeRow.getVisibility());
		assertEquals(View.GONE, colorRow.getVisibility());
		SizeSwatchView smallest = (SizeSwatchView) ((android.view.ViewGroup) sizeRow).getChildAt(6);
		smallest.performClick();
		assertEquals(smallest.getSize(), chosen[0], 0);
		assertEquals(smallest.getSize(), picker.getSelectedSize(), 0);
	}
}
