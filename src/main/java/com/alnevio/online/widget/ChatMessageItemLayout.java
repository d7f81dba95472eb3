/*
 * Builds one chat message item in code: a centered time label, then a left-aligned row and a
 * right-aligned row, all created up front. The left row holds the avatar, then a column with the
 * name and time above a status row that holds the bubble container and the unread icon. The right
 * row mirrors this, adding an unsent icon and a small progress spinner before its bubble. Getters
 * expose every sub-view; nothing here sets text, images or visibility, so callers fill in and
 * toggle the views.
 */
package com.alnevio.online.widget;

import android.view.ViewGroup;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.DeviceUtils;

public class ChatMessageItemLayout extends LinearLayout {

	public ChatMessageItemLayout(Context context) {
		super(context);
		// The context must be stored before initViews runs, because the row builders create every
		// view from it.
		this.context = context;
		initViews();
	}

	/**
	 * Builds the left row from left to right: a 45 dp avatar, then a vertical info column with the
	 * name row over the status row. Inside the bubble container the image frame comes before the
	 * text bubble. The method fills the left* fields and unreadIcon as it goes; initViews reads
	 * those fields rather than the return value.
	 */
	@SuppressLint("NewApi")
	private LinearLayout buildLeftRow() {
		// The dp values are converted to pixels once: 10 for margins, 5 for the gap beside the
		// time, and 45 for the avatar side.
		int m10 = DensityUtil.dpToPx(context, 10);
		int m5 = DensityUtil.dpToPx(context, 5);
		int m45 = DensityUtil.dpToPx(context, 45);

		leftLayout = new LinearLayout(context);

		LayoutParams linearLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLp.gravity = Gravity.LEFT;

		leftLayout.setLayoutParams(linearLp);
		leftLayout.setOrientation(LinearLayout.HORIZONTAL);

		leftAvatar = new GifAwareImageView(context);
		leftAvatar.setScaleType(ImageView.ScaleType.FIT_XY);

		LayoutParams imageLp = new LayoutParams(m45, m45);
		imageLp.setMargins(m10, m10, m10, m10);
		imageLp.weight = 1f;

		leftLayout.addView(leftAvatar, imageLp);

		leftInfoLayout = new LinearLayout(context);
		leftInfoLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams namelayoutLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This 10 dp top margin lines the name up with the avatar, which also has a 10 dp top
		// margin.
		namelayoutLp.setMargins(0, m10, 0, 0);
		leftLayout.addView(leftInfoLayout, namelayoutLp);

		leftNameRow = new LinearLayout(context);
		leftNameRow.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams namerowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		namerowLp.gravity = Gravity.LEFT;

		leftInfoLayout.addView(leftNameRow, namerowLp);

		leftNameView = new TextView(context);
		// A name wider than 7 ems stays on one line and is cut in the middle, so both its start
		// and its end remain visible.
		leftNameView.setMaxEms(7);
		leftNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		leftNameView.setSingleLine();
		leftNameView.setTextColor(Color.BLACK);

		leftNameRow.addView(leftNameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		leftTimeView = new TextView(context);
		leftTimeView.setTextColor(Color.GRAY);
		leftTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		LayoutParams timeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeLp.leftMargin = m5;

		leftNameRow.addView(leftTimeView, timeLp);

		leftStatusRow = new LinearLayout(context);
		leftStatusRow.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams statusLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statusLp.gravity = Gravity.LEFT;

		leftInfoLayout.addView(leftStatusRow, statusLp);

		leftBubbleContainer = new LinearLayout(context);
		leftBubbleContainer.setOrientation(LinearLayout.HORIZONTAL);
		leftBubbleContainer.setGravity(Gravity.CENTER);
		// The bubble background is loaded by asset name through the shared BitmapCacheManager
		// instance.
		leftBubbleContainer.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(context, "friendchatbg_default.9.png"));

		LayoutParams containerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftStatusRow.addView(leftBubbleContainer, containerLp);

		leftBubbleFrame = new GifAwareImageView(context);

		// setLayerType exists from API 11, so the version check keeps the call off older releases;
		// the NewApi suppression on the method relies on it.
		if (Build.VERSION.SDK_INT > 10)
			leftBubbleFrame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		leftBubbleFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);

		LayoutParams frameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The frame is added before the text bubble, so in the left bubble any image sits to the
		// left of the text.
		frameLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		leftBubbleContainer.addView(leftBubbleFrame, frameLp);

		leftBubble = new RichTextView(context);
		int currentWidth = DeviceUtils.currentWidth();
		int currentHeight = DeviceUtils.currentHeight();

		// The smaller of the two screen sides bounds the bubble. For example, on 1080x1920 the
		// bubble is capped at 540 px, and the cap stays the same when the device rotates.
		int screenMin = currentWidth;

		if (currentHeight < currentWidth)
			screenMin = currentHeight;

		leftBubble.setMaxWidth(screenMin / 2);
		// Only a 2 dp left padding is set, which keeps the text off the bubble's leading edge.
		leftBubble.setPadding(DensityUtil.dpToPx(context, 2), 0, 0, 0);
		leftBubble.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(context, "line.png"));
		leftBubble.setTextColor(Color.BLACK);
		leftBubble.setGravity(Gravity.CENTER_VERTICAL);
		leftBubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		LayoutParams bubbleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bubbleLp.gravity = Gravity.CENTER_VERTICAL;

		leftBubbleContainer.addView(leftBubble, bubbleLp);

		unreadIcon = new ImageView(context);
		unreadIcon.setImageDrawable(BitmapCacheManager.getInstance().loadDrawable(context, "chat_unread.png"));

		LayoutParams unreadLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		unreadLp.gravity = Gravity.CENTER_VERTICAL;

		// The unread icon follows the bubble container in the status row, so it appears just after
		// the bubble.
		leftStatusRow.addView(unreadIcon, unreadLp);

		return leftLayout;
	}

	/**
	 * Builds the right row as a mirror of the left. The info column comes first and the avatar
	 * last. In the name row the time precedes the name. The status row places the unsent icon and
	 * the progress spinner before the bubble container. Inside the container the text precedes the
	 * image frame. The method fills the right* fields, unsentIcon and sendProgress.
	 */
	@SuppressLint("NewApi")
	private LinearLayout buildRightRow() {

		int m5 = DensityUtil.dpToPx(context, 5);
		int m10 = DensityUtil.dpToPx(context, 10);
		int m45 = DensityUtil.dpToPx(context, 45);

		rightLayout = new LinearLayout(context);

		LayoutParams linearLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLp.gravity = Gravity.RIGHT;

		rightLayout.setLayoutParams(linearLp);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);

		rightInfoLayout = new LinearLayout(context);
		rightInfoLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams namelayoutLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		namelayoutLp.setMargins(0, m10, 0, 0);
		rightLayout.addView(rightInfoLayout, namelayoutLp);

		rightNameRow = new LinearLayout(context);
		rightNameRow.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams namerowLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		namerowLp.gravity = Gravity.RIGHT;

		rightInfoLayout.addView(rightNameRow, namerowLp);

		rightTimeView = new TextView(context);
		rightTimeView.setTextColor(Color.GRAY);
		rightTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		LayoutParams timeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The right margin separates the time from the name that follows it in this row.
		timeLp.rightMargin = m5;

		rightNameRow.addView(rightTimeView, timeLp);

		rightNameView = new TextView(context);
		rightNameView.setMaxEms(7);
		rightNameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		rightNameView.setSingleLine();
		rightNameView.setTextColor(Color.BLACK);

		rightNameRow.addView(rightNameView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		rightStatusRow = new LinearLayout(context);
		rightStatusRow.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams statusLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		statusLp.gravity = Gravity.RIGHT;

		rightInfoLayout.addView(rightStatusRow, statusLp);

		unsentIcon = new ImageView(context);
		unsentIcon.setImageDrawable(BitmapCacheManager.getInstance().loadDrawable(context, "chat_unsend.png"));

		LayoutParams unsentLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		unsentLp.gravity = Gravity.CENTER_VERTICAL;

		rightStatusRow.addView(unsentIcon, unsentLp);

		// The three-argument constructor with progressBarStyleSmall gives the compact spinner
		// style.
		sendProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);

		LayoutParams progressLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressLp.rightMargin = m5;
		progressLp.gravity = Gravity.CENTER_VERTICAL;

		rightStatusRow.addView(sendProgress, progressLp);

		rightBubbleContainer = new LinearLayout(context);
		rightBubbleContainer.setOrientation(LinearLayout.HORIZONTAL);
		rightBubbleContainer.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(context, "mychatbg_default.9.png"));

		rightStatusRow.addView(rightBubbleContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		rightBubble = new RichTextView(context);

		int currentWidth = DeviceUtils.currentWidth();
		int currentHeight = DeviceUtils.currentHeight();

		int screenMin = currentWidth;

		if (currentHeight < currentWidth)
			screenMin = currentHeight;

		// This is the same half-of-the-shorter-side cap as the left bubble, e.g. 540 px on a
		// 1080x1920 screen.
		rightBubble.setMaxWidth(screenMin / 2);
		// The left padding is 4 dp here, against 2 dp on the left bubble.
		rightBubble.setPadding(DensityUtil.dpToPx(context, 4), 0, 0, 0);
		rightBubble.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(context, "line.png"));
		rightBubble.setTextColor(Color.BLACK);
		rightBubble.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		rightBubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		LayoutParams bubbleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bubbleLp.gravity = Gravity.CENTER_VERTICAL;

		rightBubbleContainer.addView(rightBubble, bubbleLp);

		rightBubbleFrame = new GifAwareImageView(context);
		
		if (Build.VERSION.SDK_INT > 10)
			rightBubbleFrame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		rightBubbleFrame.setScaleType(ImageView.ScaleType.CENTER_CROP);

		LayoutParams frameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frameLp.gravity = Gravity.CENTER_VERTICAL;

		rightBubbleContainer.addView(rightBubbleFrame, frameLp);

		rightAvatar = new GifAwareImageView(context);
		rightAvatar.setScaleType(ImageView.ScaleType.FIT_XY);

		LayoutParams avatarLp = new LayoutParams(m45, m45);
		avatarLp.weight = 1f;
		avatarLp.setMargins(m10, m10, m10, m10);

		rightLayout.addView(rightAvatar, avatarLp);

		return leftLayout;
	}

	public ImageView getUnreadIcon() {
		return unreadIcon;
	}

	public LinearLayout getLeftLayout() {
		return leftLayout;
	}

	public ProgressBar getSendProgress() {
		return sendProgress;
	}

	public TextView getTimeLabel() {
		return timeLabel;
	}

	public RichTextView getLeftBubble() {
		return leftBubble;
	}

	public GifAwareImageView getLeftAvatar() {
		return leftAvatar;
	}

	/**
	 * Creates the time label, runs both builders, then adds three children in order: time label,
	 * left row, right row. The builders must run before the addView calls, because those calls
	 * read leftLayout and rightLayout from the fields the builders set.
	 */
	public void initViews() {

		timeLabel = new TextView(context);
		// The 5 dp bottom padding separates the time label from the message row below it.
		timeLabel.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 5));
		timeLabel.setGravity(Gravity.CENTER);
		timeLabel.setTextColor(Color.GRAY);
		timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		buildLeftRow();
		buildRightRow();

		// The time label spans the whole row.
		addView(timeLabel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(leftLayout);
		addView(rightLayout);
	}

	public ImageView getUnsentIcon() {
		return unsentIcon;
	}

	public LinearLayout getRightLayout() {
		return rightLayout;
	}

	public TextView getLeftNameView() {
		return leftNameView;
	}

	public RichTextView getRightBubble() {
		return rightBubble;
	}

	public GifAwareImageView getRightAvatar() {
		return rightAvatar;
	}

	public LinearLayout getLeftBubbleContainer() {
		return leftBubbleContainer;
	}

	public TextView getRightNameView() {
		return rightNameView;
	}

	public GifAwareImageView getLeftBubbleFrame() {
		return leftBubbleFrame;
	}

	public LinearLayout getRightBubbleContainer() {
		return rightBubbleContainer;
	}

	public TextView getLeftTimeView() {
		return leftTimeView;
	}

	public GifAwareImageView getRightBubbleFrame() {
		return rightBubbleFrame;
	}

	public TextView getRightTimeView() {
		return rightTimeView;
	}

	private Context context;
	/**
	 * After the constructor returns, every view field below has been assigned by initViews or one
	 * of the builders, so each getter returns a built view.
	 */
	private ImageView unreadIcon;
	private LinearLayout leftLayout;
	private ProgressBar sendProgress;
	private TextView timeLabel;
	private RichTextView leftBubble;
	private GifAwareImageView leftAvatar;
	private ImageView unsentIcon;
	private LinearLayout rightLayout;
	private TextView leftNameView;
	private RichTextView rightBubble;
	private GifAwareImageView rightAvatar;
	private LinearLayout leftInfoLayout;
	private LinearLayout leftBubbleContainer;
	private TextView rightNameView;
	private GifAwareImageView leftBubbleFrame;
	private LinearLayout rightInfoLayout;
	private LinearLayout rightBubbleContainer;
	private TextView leftTimeView;
	private GifAwareImageView rightBubbleFrame;
	private LinearLayout leftNameRow;
	private TextView rightTimeView;
	private LinearLayout rightNameRow;
	private LinearLayout leftStatusRow;
	private LinearLayout rightStatusRow;
}
