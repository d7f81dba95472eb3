/*
 * Builds a full-width title bar 50dp high. Its container, whose background is a state drawable,
 * holds an icon at the left and a 16sp white title to the icon's right. Callers set the picture
 * and text through getIcon and getTitleText.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

public class TitleBarLayout extends RelativeLayout {
	private ImageView icon;
	private TextView titleText;

	public TitleBarLayout(Context context) {
		super(context);
		BitmapCacheManager imageLoader = BitmapCacheManager.getInstance();
		RelativeLayout container = new RelativeLayout(context);
		container.setBackgroundDrawable(imageLoader.createStateDrawable(
				context, "", "home_title_btn_pressed.png"));

		// Icon
		icon = new ImageView(context);
		// Id 1 is what titleText's RIGHT_OF rule refers to; ids only need to be unique inside the
		// container.
		icon.setId(1);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The icon gets a 12dp left margin, and the title sits a further 11dp to its right.
		iconParams.setMargins(DensityUtil.dpToPx(context, 12), 0, 0, 0);
		container.addView(icon, iconParams);
		// Title text
		titleText = new TextView(context);
	    titleText.setTextColor(Color.WHITE);
		titleText.setId(2);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleLp.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		titleLp.setMargins(DensityUtil.dpToPx(context, 11), 0, 0, 0);
		container.addView(titleText, titleLp);
		RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 50));
		// The bar holds only the container, which takes the full width and a fixed height of 50dp.
		addView(container, containerLayoutParams);
	}

	public ImageView getIcon() {
		return icon;
	}

	public TextView getTitleText() {
		return titleText;
	}
}
