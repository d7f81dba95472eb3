/*
 * Builds one chat list row in code: a 60dp avatar under a cover image, a hidden count badge over
 * its top-right corner, a bold one-line name, a gray subtitle along the bottom, a time label at
 * the top right, and a hidden group icon and remove button. All of it sits in one padded
 * RelativeLayout whose rules refer to the integer ids set on the views, and callers fill in and
 * show the pieces through the getters.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

public class ChatItemView extends LinearLayout {

	/**
	 * Shared loader from getInstance; every drawable and bitmap in the row is loaded through it by
	 * file name.
	 */
	private BitmapCacheManager imageLoader = BitmapCacheManager.getInstance();
	private ImageView avatar;
	private TextView nameView;
	private FrameLayout avatarContainer;
	private Context context;
	private TextView badge;
	private StateImageButton removeButton;
	private TextView subtitle;
	private TextView timeView;
	private ImageView avatarCover;
	private ImageView groupIcon;

	public ChatItemView(Context c) {
		super(c);
		context = c;
		initViews();
	}

	private void initViews() {

		RelativeLayout rl = new RelativeLayout(context);

		avatarContainer = new FrameLayout(context);
		// The badge, name, subtitle, time and group icon rules all anchor to this id 1.
		avatarContainer.setId(1);
		ImageView avatarBgView = avatarCover = new ImageView(context);
		avatarBgView.setBackgroundDrawable(imageLoader.loadDrawable(context, "head_cover.9.png"));

		avatar = new ImageView(context);
		avatar.setId(1);
		FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		avatarParams.gravity = Gravity.CENTER;
		// The avatar is added before the cover, so the FrameLayout draws the cover on top of it.
		avatarContainer.addView(avatar, avatarParams);
		avatarContainer.addView(avatarBgView, android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		// A 60dp square, pinned left and centred vertically in the row.
		int avatarSize = DensityUtil.dpToPx(context, 60);
		RelativeLayout.LayoutParams avatarContainerLp = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
		avatarContainerLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avatarContainerLp.addRule(RelativeLayout.CENTER_VERTICAL);

		int padding = DensityUtil.dpToPx(context, 5);
		avatarContainer.setLayoutParams(avatarContainerLp);
		// The 5dp padding is on the RelativeLayout, so even the parent-aligned subtitle and remove
		// button stay inside it.
		rl.setPadding(padding, padding, padding, padding);
		rl.addView(avatarContainer);

		badge = new TextView(context);
		badge.setId(android.R.id.text1);
		badge.setText("1");
		badge.setGravity(Gravity.CENTER);
		// Hidden until a caller sets a count and shows it.
		badge.setVisibility(View.GONE);
		badge.setBackgroundDrawable(imageLoader.loadDrawable(context, "chatno_bg.png"));
		// With centre gravity, the 5dp bottom padding shifts the text up inside its background.
		badge.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 5));
		badge.setTextColor(0xffffffff);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		badgeParams.addRule(RelativeLayout.RIGHT_OF, avatarContainer.getId());
		// Negative margins pull the badge 18dp left and 2dp up from the avatar's right edge, so it
		// overlaps the avatar's top-right corner.
		badgeParams.setMargins(-DensityUtil.dpToPx(context, 18), -DensityUtil.dpToPx(context, 2), 0, 0);
		
		rl.addView(badge, badgeParams);

		// Created and given id 5 here because the name's LEFT_OF rule reads timeView.getId() when
		// it is added; the view itself joins the layout further down.
		timeView = new TextView(context);
		timeView.setId(5);

		nameView = new TextView(context);
		nameView.setId(2);
		nameView.setTextColor(0xff000000);
		nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		nameView.setMaxLines(1);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		int paddingForName = DensityUtil.dpToPx(context, 6);
		nameView.setPadding(paddingForName, 0, 0, 0);
		RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The name sits right of the avatar, left of the time label and 7dp below the avatar top;
		// one ellipsized line keeps a long name from running into the time.
		nameLayoutParams.addRule(RelativeLayout.ALIGN_TOP, avatarContainer.getId());
		nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, avatarContainer.getId());
		nameLayoutParams.addRule(RelativeLayout.LEFT_OF, timeView.getId());
		nameLayoutParams.topMargin = DensityUtil.dpToPx(context, 7);
		rl.addView(nameView, nameLayoutParams);

		subtitle = new TextView(context);
		subtitle.setEllipsize(TextUtils.TruncateAt.END);
		subtitle.setSingleLine();
		subtitle.setId(android.R.id.text2);
		subtitle.setTextColor(Color.GRAY);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subtitleParams.addRule(RelativeLayout.RIGHT_OF, avatarContainer.getId());
		// Aligned to the row's padded bottom rather than to the avatar.
		subtitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(subtitle, subtitleParams);

		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		timeParams.addRule(RelativeLayout.ALIGN_TOP, avatarContainer.getId());
		// This margin adds another 5dp on top of the row padding.
		timeParams.rightMargin = padding;
		rl.addView(timeView, timeParams);

		// Marks group chats: a small room icon on the avatar's bottom-right corner.
		groupIcon = new ImageView(context);
		groupIcon.setVisibility(View.GONE);
		groupIcon.setImageDrawable(imageLoader.loadDrawable(context, "my_house.png"));
		int iconSize = DensityUtil.dpToPx(context, 18);
		RelativeLayout.LayoutParams groupIconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
		groupIconParams.addRule(RelativeLayout.ALIGN_RIGHT, avatarContainer.getId());
		groupIconParams.addRule(RelativeLayout.ALIGN_BOTTOM, avatarContainer.getId());
		rl.addView(groupIcon, groupIconParams);

		removeButton = new StateImageButton(context);
		// Not focusable, so the button does not take focus away from the enclosing row.
		removeButton.setFocusable(false);
		removeButton.setPadding(0, 0, 0, 0);
		removeButton.setNormalImage(imageLoader.loadResBitmap(context, "removebtn_default.png"));
		removeButton.setPressedImage(imageLoader.loadResBitmap(context, "removebtn_pressed.png"));
		// Both the images and a pressed-state background are built from the same two files.
		removeButton.setBackgroundDrawable(imageLoader.createStateDrawable(context,
				"removebtn_default.png", "removebtn_pressed.png"));
		
		removeButton.setId(6);
		// Hidden by default; it shares the right edge with the time label, centred vertically.
		removeButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams removeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		removeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		removeParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.addView(removeButton, removeParams);

		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(rl, rllp);
	}

	public ImageView getAvatar() {
		return avatar;
	}

	public TextView getNameView() {
		return nameView;
	}

	public TextView getBadge() {
		return badge;
	}

	/**
	 * Returns the gray subtitle line.
	 */
	public TextView getContentText() {
		return subtitle;
	}

	/**
	 * Returns the top-right time label.
	 */
	public TextView getNumberText() {
		return timeView;
	}

	public ImageView getGroupIcon() {
		return groupIcon;
	}

	/**
	 * Returns the cover ImageView drawn over the avatar.
	 */
	public ImageView getBadgeIcon() {
		return avatarCover;
	}

	/**
	 * Returns the 60dp container holding the avatar and its cover.
	 */
	public FrameLayout getFrameLayout() {
		return avatarContainer;
	}

	/**
	 * Returns the hidden remove button.
	 */
	public StateImageButton getAvatarView() {
		return removeButton;
	}
}
