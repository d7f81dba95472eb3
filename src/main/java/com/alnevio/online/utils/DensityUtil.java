/*
 * Converts dp to pixels for the current screen, rounding to the nearest pixel, so 10 dp at density
 * 1.5 gives 15.
 */
package com.alnevio.online.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DensityUtil {
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
