/*
 * Measures a grid tall enough to fit every row, treating each row as tall as one column is wide
 * and taking widths from the screen rather than from the parent. The spacing and column-count
 * setters copy their values into fields so onMeasure can use them.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.DeviceUtils;

public class AutoHeightGridView extends GridView {

	public AutoHeightGridView(Context context) {
		super(context);
		// A 10 dp margin comes off each side of the screen width, both for the measured width and
		// before the width is split into columns.
		sidePadding = DensityUtil.dpToPx(context, 10);
	}

	// Measures tall enough to show every row; the result is reused until the item count or screen changes.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ListAdapter listadapter = getAdapter();
		int itemCount = 0;
		if (listadapter == null) {

		} else {
			itemCount = listadapter.getCount();
		}
		int screenWidth = DeviceUtils.currentWidth();
		if (cachedHeight != 0 && itemCount == lastItemCount && lastScreenWidth == screenWidth) {
			setMeasuredDimension(cachedWidth, cachedHeight);
		} else {
			// Worked example: screen 1080, sidePadding 30, horizontalSpacing 10, 4 columns and no
			// padding give a cell of (1080-60-30)/4 = 247. Nine items make 3 rows, so the height
			// is 247*3 plus verticalSpacing 10 times 2 gaps, which is 761.
			int height = ((screenWidth - sidePadding * 2 - horizontalSpacing * (columnCount - 1) - getPaddingLeft() - getPaddingRight()) / columnCount)
					* (itemCount / columnCount + (itemCount % columnCount == 0 ? 0 : 1))
					+ verticalSpacing
					* Math.max(0, -1 + (itemCount / columnCount + (itemCount % columnCount == 0 ? 0 : 1)))
					+ getPaddingBottom() + getPaddingTop();
			lastScreenWidth = screenWidth;
			lastItemCount = itemCount;
			setMeasuredDimension(screenWidth - sidePadding * 2, height);
			cachedHeight = height;
			cachedWidth = screenWidth - sidePadding * 2;
		}
	}

	@Override
	public void setHorizontalSpacing(int i) {
		super.setHorizontalSpacing(i);
		horizontalSpacing = i;
	}

	@Override
	public void setNumColumns(int i) {
		super.setNumColumns(i);
		columnCount = i;
	}

	@Override
	public void setVerticalSpacing(int i) {
		super.setVerticalSpacing(i);
		verticalSpacing = i;
	}

	private int cachedWidth;
	private int cachedHeight;
	private int lastScreenWidth;
	private int lastItemCount;
	private int columnCount;
	private int horizontalSpacing;
	private int verticalSpacing;
	private int sidePadding;
}
