/*
 * Shows a modal voice-recording dialog with no title and a nine-patch background. It holds a
 * microphone image with a volume image beside it, a cancel image stacked over them, and a hint
 * line and a time line. Callers switch the view among the RecordState values with updateState, and
 * drive the volume and time through getAmpImage and getTimeText. show hides the float managed by
 * SocialManager while the dialog is up, and dismiss brings it back if it had been visible.
 */
package com.alnevio.online.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.SocialManager;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;

public class RecordingDialog extends Dialog {

	private RelativeLayout rootLayout;
	private LinearLayout contentLayout;
	private ImageView ampImage;
	private ImageView cancelImage;
	private TextView hintText;
	private TextView timeText;
	/**
	 * This value is in dp and is converted to pixels for the content padding.
	 */
	private int padding = 20;
	/**
	 * This size is in sp and applies to both text lines.
	 */
	private int textSize = 15;
	private BitmapCacheManager imageLoader;
	private Context context;
	/**
	 * Records whether the float was visible when show ran; dismiss uses it to restore visibility.
	 */
	boolean floatWasShown;
	private ImageView audioImage;

	public RecordingDialog(Context context) {
		super(context);
		imageLoader = BitmapCacheManager.getInstance();
		this.context = context;
		// This must run before addContentView in buildLayout, because Android rejects window
		// features requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Neither back nor an outside touch closes the dialog, so the caller must call dismiss.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.getWindow().setBackgroundDrawable(
				imageLoader.loadDrawable(this.context, "dialog_bg.9.png"));
		buildLayout();
	}

	/**
	 * Builds a centered vertical column. At the top is a stack holding the mic-and-volume row and
	 * the cancel image in the same centered spot; below it are the hint and time texts.
	 */
	private void buildLayout() {
		int margin = DensityUtil.dpToPx(context, 10);
		int p = DensityUtil.dpToPx(context, padding);

		rootLayout = new RelativeLayout(context);
		rootLayout.setClickable(true);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);

		contentLayout = new LinearLayout(context);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setPadding(p, p, p, p);
		contentLayout.setClickable(true);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLp.addRule(RelativeLayout.CENTER_IN_PARENT);

		rootLayout.addView(contentLayout, contentLp);

		final RelativeLayout speechLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams speechLayoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		contentLayout.addView(speechLayout, speechLayoutLp);

		LinearLayout audioAndAmpLayout = new LinearLayout(context);
		audioAndAmpLayout.setGravity(Gravity.CENTER | Gravity.BOTTOM);
		RelativeLayout.LayoutParams audioAndAmpLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		audioAndAmpLp.addRule(RelativeLayout.CENTER_IN_PARENT);

		speechLayout.addView(audioAndAmpLayout, audioAndAmpLp);

		// 添加麦克风图标
		audioImage = new ImageView(context);
		audioImage.setId(234);
		audioImage.setScaleType(ScaleType.FIT_XY);
		audioImage.setImageDrawable(imageLoader.loadDrawable(context,
				"audio_image.png"));
		LinearLayout.LayoutParams audioImageLp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		audioAndAmpLayout.addView(audioImage, audioImageLp);

		// 添加音量大小动画
		ampImage = new ImageView(context);
		ampImage.setScaleType(ScaleType.FIT_XY);
		ampImage.setBackgroundDrawable(imageLoader.loadDrawable(context,
				"amp_land_1.png"));
		LinearLayout.LayoutParams ampLp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ampLp.leftMargin = margin;

		audioAndAmpLayout.addView(ampImage, ampLp);

		// 初始化取消图标
		cancelImage = new ImageView(context);
		cancelImage.setId(45234);
		cancelImage.setScaleType(ScaleType.FIT_XY);
		cancelImage.setImageDrawable(imageLoader.loadDrawable(context,
				"mediarecord_cancel.png"));
		// The image starts INVISIBLE; it shares the stack's center with the mic row, and
		// updateState swaps which of the two shows.
		cancelImage.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams cancelImageLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cancelImageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		speechLayout.addView(cancelImage, cancelImageLp);

		hintText = new TextView(context);
		hintText.setGravity(Gravity.CENTER);
		hintText.setTextColor(Color.WHITE);
		hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		contentLayout.addView(hintText, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		timeText = new TextView(context);
		timeText.setGravity(Gravity.CENTER);
		timeText.setTextColor(Color.WHITE);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		contentLayout.addView(timeText, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The root fills the window so contentLayout can be centered in it.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		this.addContentView(rootLayout, lp);
	}

	public ImageView getAmpImage() {
		return ampImage;
	}

	public TextView getTimeText() {
		return timeText;
	}

	/**
	 * STARTRECORD resets the hint, sets the time to 00:00/01:00 and shows the first volume frame.
	 * CONTINUERECORD shows the same views but keeps the current time and volume image. RELEASESEND
	 * hides the mic and volume, shows the cancel image and sets the release hint.
	 */
	public void updateState(RecordState status) {
		switch (status) {
		case STARTRECORD:
			// 显示动画
			cancelImage.setVisibility(View.INVISIBLE);
			ampImage.setVisibility(View.VISIBLE);
			audioImage.setVisibility(View.VISIBLE);
			hintText.setText(StringResource.get("mediarecord_swipeup"));
			timeText.setText("00:00/01:00");
			ampImage.setBackgroundDrawable(imageLoader.loadDrawable(context,
					"amp_land_1.png"));
			break;
		case CONTINUERECORD:
			cancelImage.setVisibility(View.INVISIBLE);
			ampImage.setVisibility(View.VISIBLE);
			audioImage.setVisibility(View.VISIBLE);

			hintText.setText(StringResource.get("mediarecord_swipeup"));
			break;
		case RELEASESEND:
			// 显示取消图标
			cancelImage.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the mic row's space, so the stack does not shrink to the cancel
			// image's size.
			ampImage.setVisibility(View.INVISIBLE);
			audioImage.setVisibility(View.INVISIBLE);
			hintText.setText(StringResource.get("mediarecord_releasesend"));
			break;
		default:
			break;

		}
	}

	@Override
	public void dismiss() {
		// The float is restored only if show found it visible and hid it.
		if (floatWasShown) {
			SocialManager.setShowFloat(true);
		}
		super.dismiss();
	}

	@Override
	public void show() {
		// This guard stops a repeated show from recording the already-hidden float as not shown,
		// which would keep dismiss from restoring it.
		if (!this.isShowing()) {
			floatWasShown = SocialManager.isShowFloat();
			if (floatWasShown) {
				SocialManager.setShowFloat(false);
			}
			super.show();
		}
	}

}
