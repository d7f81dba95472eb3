/*
 * Builds a friend list row in code. On the left is a 60 dp framed avatar, and on the right is an
 * add button centred vertically. Between them is a column with a bold name on top, a level icon
 * with a small info label below it, and a grey message line at the bottom. A time label sits at
 * the top right, and a 30 dp badge sits at the bottom right, hidden until a caller shows it.
 * Callers fill these children through the getters; the view sets no text, listeners or foreground
 * images on them itself.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

public class FriendItemView extends RelativeLayout {

	public Button getAddButton() {
		return addButton;
	}

	private Button addButton;

	public ImageView getAvatar() {
		return avatar;
	}

	private ImageView avatar;

	public LinearLayout getInfoRow() {
		return infoRow;
	}

	public TextView getNameText() {
		return nameText;
	}

	public ImageView getLevelIcon() {
		return levelIcon;
	}

	public TextView getInfoText() {
		return infoText;
	}

	public ImageView getBadge() {
		return badge;
	}

	public TextView getTimeText() {
		return timeText;
	}

	public TextView getMessageText() {
		return messageText;
	}

	private LinearLayout infoRow;
	private TextView nameText;
	private ImageView levelIcon;
	private TextView infoText;
	private ImageView badge;
	private TextView timeText;
	private TextView messageText;

	public FriendItemView(Context context) {
		super(context);

		// Pressed, selected and checked share a light grey, and the enabled state is white.
		// StateListDrawable uses the first listed state that matches, and a pressed row is also
		// enabled, so the grey entries must stay ahead of the enabled one.
		StateListDrawable listDrawable = new StateListDrawable();
		listDrawable.addState(new int[] { android.R.attr.state_pressed },
				new ColorDrawable(Color.argb(255, 240, 240, 240)));
		listDrawable.addState(new int[] { android.R.attr.state_selected },
				new ColorDrawable(Color.argb(255, 240, 240, 240)));
		listDrawable.addState(new int[] { android.R.attr.state_checked },
				new ColorDrawable(Color.argb(255, 240, 240, 240)));
		listDrawable.addState(new int[] { android.R.attr.state_enabled },
				new ColorDrawable(Color.WHITE));

		setBackgroundDrawable(listDrawable);

		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setBackgroundDrawable(BitmapCacheManager.getInstance()
				.loadDrawable(context, "head_cover.9.png"));
		// The middle column uses this id in its alignment and RIGHT_OF rules, so it must be set
		// before those rules are built.
		frameLayout.setId(1);

		ImageView avatar_top = new ImageView(context);
		avatar_top.setBackgroundDrawable(BitmapCacheManager.getInstance()
				.loadDrawable(context, "head_top.9.png"));

		avatar = new ImageView(context);
		avatar.setId(1);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Children added later to a FrameLayout draw over earlier ones, so avatar_top has to be
        // added after avatar to sit on top of the picture.
        frameLayout.addView(avatar, params);

		params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		frameLayout.addView(avatar_top, params);

		// The frame is a fixed square, 60 dp on each side with a 5 dp margin all round, pinned to
		// the left edge of the row.
		int cwidth = DensityUtil.dpToPx(context, 60);
		LayoutParams layoutParams = new LayoutParams(cwidth, cwidth);
		int cmarginLeft = DensityUtil.dpToPx(context, 5);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		layoutParams.setMargins(cmarginLeft, cmarginLeft, cmarginLeft,
				cmarginLeft);
		frameLayout.setLayoutParams(layoutParams);
		
		addView(frameLayout);

		addButton = new Button(context);
		addButton.setPadding(0, 0, 0, 0);
		addButton.setBackgroundDrawable(BitmapCacheManager.getInstance()
				.createStateDrawable(context, "btn_addfriend_default.png",
						"btn_addfriend_pressed.png"));
		// The button and the time label get fixed ids so sibling rules can point at them; the
		// column and the name are placed LEFT_OF the time label's id 1233.
		addButton.setId(1234);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, cmarginLeft, 0);
		layoutParams.addRule(ALIGN_PARENT_RIGHT); 
		layoutParams.addRule(CENTER_VERTICAL);

		addView(addButton, layoutParams);

		timeText = new TextView(context);
		timeText.setId(1233);
		timeText.setSingleLine();
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		timeText.setTextColor(Color.GRAY);

		// The column stretches from the avatar frame's right edge to the time label's left edge.
		// Its top and bottom are tied to the frame's, so its height follows the 60 dp avatar
		// rather than its own content.
		RelativeLayout lR = new RelativeLayout(context);
		lR.setId(456); 
		LayoutParams lRParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lRParams.addRule(ALIGN_TOP, frameLayout.getId());
		lRParams.addRule(ALIGN_BOTTOM, frameLayout.getId());
		lRParams.addRule(RIGHT_OF, frameLayout.getId());
		lRParams.addRule(LEFT_OF, timeText.getId());

		nameText = new TextView(context);
		nameText.setId(2);
		nameText.setTextColor(Color.BLACK);
		nameText.setSingleLine(true);
		nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// A long name is cut with an ellipsis at the end instead of wrapping into the lines below
		// it.
		nameText.setEllipsize(TextUtils.TruncateAt.END);
		int rightMargin = DensityUtil.dpToPx(context, 5);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_TOP);
		layoutParams.addRule(RIGHT_OF, frameLayout.getId());
		layoutParams.addRule(LEFT_OF, timeText.getId());
		layoutParams.rightMargin = rightMargin;
		lR.addView(nameText, layoutParams);

		messageText = new TextView(context);
		messageText.setTextColor(Color.GRAY);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		messageText.setSingleLine(true);
		messageText.setEllipsize(TextUtils.TruncateAt.END);
		messageText.setId(122);

		// This inner layout holds the level and info row and sits below the name and above the
		// message line, filling the space between them.
		RelativeLayout userMessageLayout = new RelativeLayout(context);
		userMessageLayout.setId(789); 
		LayoutParams userMessageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		userMessageParams.addRule(BELOW, nameText.getId());

		userMessageParams.addRule(ABOVE, messageText.getId());

		infoRow = new LinearLayout(context);
		infoRow.setOrientation(LinearLayout.HORIZONTAL);
		infoRow.setId(3);
		// The row is explicitly marked not clickable, and its two children are centred inside it.
		infoRow.setClickable(false);
		infoRow.setGravity(Gravity.CENTER);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int leftMargin = DensityUtil.dpToPx(context, 5);
		layoutParams.addRule(CENTER_VERTICAL);

		levelIcon = new ImageView(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		infoText = new TextView(context);
		infoText.setSingleLine();
		infoText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		infoText.setTextColor(Color.WHITE);
		// The info label uses white 9 sp text, right-aligned and vertically centred, and sits 1 px
		// (a raw pixel, not dp) to the right of the level icon.
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		infoTextParams.leftMargin = 1;

		infoRow.addView(levelIcon, params2);
		infoRow.addView(infoText, infoTextParams);
		userMessageLayout.addView(infoRow, layoutParams);

		lR.addView(userMessageLayout, userMessageParams);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = DensityUtil.dpToPx(context, 5);
		// Pinned to the column's bottom, which the lRParams rules tie to the avatar frame's bottom
		// edge.
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		lR.addView(messageText, layoutParams);

		// The column is added before the time label it refers to; RelativeLayout sorts siblings by
		// their rules when it measures, so the order of adding does not matter.
		addView(lR, lRParams);

		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int margin = DensityUtil.dpToPx(context, 5);
		// The time label sits at the top right, 5 dp down from the top and 8 dp in from the right
		// edge.
		layoutParams.setMargins(0, margin, DensityUtil.dpToPx(context, 8), 0);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);

		addView(timeText, layoutParams);

		badge = new ImageView(context);
		// The badge starts GONE, so it takes no space until a caller makes it visible. It is a 30
		// dp square in the bottom-right corner, 5 dp in from the right edge.
		badge.setVisibility(View.GONE);

		margin = DensityUtil.dpToPx(context, 30);
		layoutParams = new LayoutParams(margin, margin);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		layoutParams.addRule(ALIGN_PARENT_BOTTOM);
		layoutParams.setMargins(0, 0, leftMargin, 0);

		addView(badge, layoutParams); 
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));
		int padding = DensityUtil.dpToPx(context, 5);
		// Only the bottom is padded, which leaves 5 dp of the row's own background under its
		// content.
		setPadding(0, 0, 0, padding);

	}
}
