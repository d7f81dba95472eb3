/*
 * Builds a title bar 50 dp tall in code. An inner layout, with a state drawable that has a pressed
 * image as its background, holds an icon at the left edge and a white 16 sp title to its right.
 * Callers set the icon image and the title text through the getters.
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

public class TitleBarView extends RelativeLayout {

	private ImageView icon;
	private TextView titleText;
	
	public ImageView getIcon() {
		return icon;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public TitleBarView(Context context) {
		super(context);
		RelativeLayout titlebarLayout = new RelativeLayout(context);
		titlebarLayout.setBackgroundDrawable(BitmapCacheManager.getInstance()
				.createStateDrawable(context, "",
						"home_title_btn_pressed.png"));

		icon = new ImageView(context);
		icon.setId(1);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		layoutParams.addRule(CENTER_VERTICAL);
		// The icon sits 12 dp from the left edge and is centred vertically.
		layoutParams.setMargins(DensityUtil.dpToPx(context, 12), 0, 0, 0);
		titlebarLayout.addView(icon, layoutParams);

		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setId(2);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.addRule(RIGHT_OF, icon.getId());
		// The title starts 11 dp past the icon's right edge and is centred vertically like the
		// icon.
		layoutParams.setMargins(DensityUtil.dpToPx(context, 11), 0, 0, 0);
		titlebarLayout.addView(titleText, layoutParams);

		// The inner layout fills the width at a fixed height of 50 dp, so the bar's height does
		// not depend on the title's text size.
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 50));
		addView(titlebarLayout, layoutParams);
	}

}
