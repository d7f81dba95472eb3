/*
 * Builds a user card on a RelativeLayout: a 60 dp square image box on the left, and a bold title
 * at the top of the text area with a time label at the right edge. A subtitle and then a like icon
 * run along the box's bottom edge. Positions come from RelativeLayout rules keyed on the numeric
 * ids set in the constructor. Getters hand out the views for callers to fill; apart from the like
 * icon's image, nothing here sets their content.
 */
package com.alnevio.online.widget;

import android.view.ViewGroup;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

public class UserCardView extends RelativeLayout {

	/**
	 * Field initializers run before the constructor body, so the cache is ready when the like
	 * icon's image is loaded.
	 */
	private BitmapCacheManager drawableManager = BitmapCacheManager.getInstance();
	private Context context;
	private ImageView avatarView;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView likeIcon;
	private TextView timeView;

	public UserCardView(Context context) {
		super(context);
		this.context = context;

		FrameLayout imageContainer = new FrameLayout(context);
		// avatarView below also gets id 1. Rules that name avatarView.getId() resolve against the
		// card's direct children, so they anchor to this container and align the text with the
		// whole box.
		imageContainer.setId(1);

		// The mask is added after the avatar and fills the same box, so it draws over the avatar;
		// no image is set on it here.
		ImageView imageMask = new ImageView(context);

		avatarView = new ImageView(context);
		avatarView.setId(1);

		FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		imageLp.gravity = Gravity.CENTER;

		imageContainer.addView(avatarView, imageLp);
		imageContainer.addView(imageMask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		int itemHeight = DensityUtil.dpToPx(context, 60);
		// The box is 60 dp square, pinned left and centered vertically, with 5 dp margins on every
		// side. With the 5 dp bottom padding, a wrapped card is at least 75 dp tall.
		LayoutParams linearLp = new LayoutParams(itemHeight, itemHeight);
		linearLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		linearLp.addRule(RelativeLayout.CENTER_VERTICAL);

		int margin = DensityUtil.dpToPx(context, 5);

		linearLp.setMargins(margin, margin, margin, margin);
		imageContainer.setLayoutParams(linearLp);

		addView(imageContainer);

		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setMaxLines(1);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setId(2);

		subtitleView = new TextView(context);
		// Id 4 lets the like icon be placed right after the subtitle.
		subtitleView.setId(4);
		subtitleView.setTextColor(Color.GRAY);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subtitleView.setSingleLine(true);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);

		likeIcon = new ImageView(context);
		likeIcon.setId(6);
		// The like icon's image is loaded by asset name from the shared cache.
		likeIcon.setImageDrawable(drawableManager.loadDrawable(context, "zan_pressed.png"));

		timeView = new TextView(context);
		// Id 5 lets the title rule stop the title at the time label's left edge.
		timeView.setId(5);
		timeView.setTextColor(Color.GRAY);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		// The title stops before the time label, so a long title ellipsizes instead of overlapping it.
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.ALIGN_TOP, avatarView.getId());
		titleLp.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
		titleLp.addRule(RelativeLayout.LEFT_OF, timeView.getId());

		LayoutParams subtitleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The subtitle and like icon sit on the container's bottom edge.
		subtitleLp.addRule(RelativeLayout.ALIGN_BOTTOM, avatarView.getId());
		subtitleLp.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());

		LayoutParams likeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		likeLp.addRule(RelativeLayout.ALIGN_BOTTOM, avatarView.getId());
		likeLp.addRule(RelativeLayout.RIGHT_OF, subtitleView.getId());

		LayoutParams timeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeLp.addRule(RelativeLayout.ALIGN_TOP, avatarView.getId());
		timeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The 5 dp right margin keeps the time off the card's edge, matching the box's margin on
		// the left.
		timeLp.rightMargin = margin;

		addView(titleView, titleLp);
		addView(subtitleView, subtitleLp);
		addView(likeIcon, likeLp);
		addView(timeView, timeLp);

		// Only the bottom is padded, which adds 5 dp below the content.
		setPadding(0, 0, 0, margin);
	}

	public ImageView getAvatarView() {
		return avatarView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public ImageView getLikeIcon() {
		return likeIcon;
	}

	public TextView getSubtitleView() {
		return subtitleView;
	}

	public TextView getTimeView() {
		return timeView;
	}
}
