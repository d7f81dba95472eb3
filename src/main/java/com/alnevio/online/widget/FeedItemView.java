/*
 * Builds one feed row in code: a 60dp framed avatar at the top left, a bold one-line name to its
 * right, a small time label at the top right, and along the avatar's bottom a chain of subtitle,
 * quote mark and icon. All views are placed by RelativeLayout rules that refer to integer ids, so
 * each id is set before any rule reads it, and callers fill the views through the getters.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

public class FeedItemView extends RelativeLayout {

	private ImageView headImage;
	private TextView nameView;
	private TextView subtitleView;
	private TextView quoteView;
	private ImageView zanIcon;
	private TextView timeView;

	public FeedItemView(Context c) {
		super(c);
		BitmapCacheManager imageLoader = BitmapCacheManager.getInstance();
		FrameLayout avatarContainer = new FrameLayout(c);
		// The container carries the cover as its background, and the head_top overlay is added
		// after the head image so it draws over it.
		avatarContainer.setBackgroundDrawable(imageLoader.loadDrawable(c, "head_cover.9.png"));
		avatarContainer.setId(1);
		ImageView avatarBgView = new ImageView(c);
		avatarBgView.setBackgroundDrawable(imageLoader.loadDrawable(c, "head_top.9.png"));

		headImage = new ImageView(c);
		// headImage also has id 1 but is not a direct child of this layout, so rules built from
		// headImage.getId() resolve to avatarContainer, the child here with that id.
		headImage.setId(1);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		avatarContainer.addView(headImage, flp);
		avatarContainer.addView(avatarBgView, android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);

		int avatarSize = DensityUtil.dpToPx(c, 60);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				avatarSize, avatarSize);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		int padding = DensityUtil.dpToPx(c, 5);
		// Margins of 5dp on the left, top and right; the gap below comes from the row's bottom
		// padding set at the end.
		layoutParams.setMargins(padding, padding, padding, 0);
		avatarContainer.setLayoutParams(layoutParams);
		addView(avatarContainer);

		nameView = new TextView(c);
		nameView.setTextColor(Color.BLACK);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		nameView.setTypeface(null, android.graphics.Typeface.BOLD);
		nameView.setMaxLines(1);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setId(2);

		subtitleView = new TextView(c);
		subtitleView.setId(4);
		subtitleView.setTextColor(Color.GRAY);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subtitleView.setMaxLines(1);
		// At most 14 ems on one ellipsized line, so a long subtitle leaves room for the quote mark
		// and icon chained after it.
		subtitleView.setMaxEms(14);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);

		quoteView = new TextView(c);
		quoteView.setId(7);
		quoteView.setTextColor(Color.GRAY);
		quoteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		quoteView.setText("\"");

		zanIcon = new ImageView(c);
		zanIcon.setId(6);
		zanIcon.setImageDrawable(imageLoader.loadDrawable(c, "zan_pressed.png"));

		timeView = new TextView(c);
		timeView.setId(5);
		timeView.setTextColor(Color.GRAY);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		int smallSize = DensityUtil.dpToPx(c, 50);
		layoutParams = new RelativeLayout.LayoutParams(smallSize, smallSize);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		padding = DensityUtil.dpToPx(c, 5);
		layoutParams.setMargins(padding, padding, padding, padding);

		RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameLayoutParams.addRule(RelativeLayout.ALIGN_TOP, avatarContainer.getId());
		nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, avatarContainer.getId());
		// The name sits between the avatar and the time label, top-aligned with the avatar;
		// timeView already has id 5 here.
		nameLayoutParams.addRule(RelativeLayout.LEFT_OF, timeView.getId());

		RelativeLayout.LayoutParams subtitleParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Chain along the avatar's bottom: subtitle right of the avatar, quote right of subtitle
		// (id 4), icon right of quote (id 7).
		subtitleParam.addRule(RelativeLayout.ALIGN_BOTTOM, headImage.getId());
		subtitleParam.addRule(RelativeLayout.RIGHT_OF, headImage.getId());

		RelativeLayout.LayoutParams quoteParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		quoteParam.addRule(RelativeLayout.ALIGN_BOTTOM, headImage.getId());
		quoteParam.addRule(RelativeLayout.RIGHT_OF, subtitleView.getId());

		RelativeLayout.LayoutParams zanParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		zanParams.addRule(RelativeLayout.ALIGN_BOTTOM, avatarContainer.getId());
		zanParams.addRule(RelativeLayout.RIGHT_OF, quoteView.getId());

		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The time label is pinned to the top right with a 5dp right margin.
		timeParams.rightMargin = padding;
		timeParams.addRule(RelativeLayout.ALIGN_TOP, avatarContainer.getId());
		timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		addView(nameView, nameLayoutParams);
		addView(subtitleView, subtitleParam);
		addView(quoteView, quoteParam);
		addView(zanIcon, zanParams);
		addView(timeView, timeParams);
		// Adds 5dp below the row, since the avatar's bottom margin is 0.
		setPadding(0, 0, 0, padding);
	}

	public ImageView getHeadImage() {
		return headImage;
	}

	public TextView getNameView() {
		return nameView;
	}

	public ImageView getZanIcon() {
		return zanIcon;
	}

	public TextView getSubtitleView() {
		return subtitleView;
	}

	public TextView getQuoteView() {
		return quoteView;
	}

	public TextView getTimeView() {
		return timeView;
	}
}
