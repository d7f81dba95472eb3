/*
 * Builds a drawing screen: a GraffitiView fills the space above a toolbar, a clear button sits
 * over the canvas's top-right corner, and the toolbar holds paint, undo, picture and send buttons.
 * createContentView creates every view, and onViewCreated then makes this fragment the click
 * listener of the five buttons, so it depends on createContentView having run first. onClick
 * passes each action to the GraffitiView. Send saves the bitmap, returns its path under
 * "graffiti_path" with result code 18 and finishes the activity. Activity results are forwarded to
 * the GraffitiView.
 */
package com.alnevio.online.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.widget.GraffitiView;

public class GraffitiFragment extends BaseViewFragment implements
		View.OnClickListener {
	/**
	 * Light greys used for the dividers, the toolbar background and the send text.
	 */
	private final static int dividerColor = Color.rgb(237, 237, 237);
	private final static int bgColorLight = Color.rgb(247, 247, 247);
	private final static int textColorGray = Color.rgb(142, 142, 142);
	private GraffitiView graffitiView;
	private LinearLayout toolbarLayout;
	private LinearLayout rootLayout;
	private ImageView undoButton;
	private ImageView clearButton;
	private ImageView paintButton;
	private ImageView picButton;
	private TextView sendButton;

	@Override
	protected View createContentView() {
		rootLayout = new LinearLayout(getActivity());
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		// 画图区域
		FrameLayout canvasLayout = new FrameLayout(activity);
		// A height of 0 with weight 1 makes the canvas take all the height left after the divider
		// and the toolbar.
		LinearLayout.LayoutParams canvasLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		canvasLayoutParams.weight = 1;
		rootLayout.addView(canvasLayout, canvasLayoutParams);
		// The GraffitiView is given this fragment.
		graffitiView = new GraffitiView(getActivity(), this);
		canvasLayout.addView(graffitiView);

		// 清除按钮
		clearButton = new ImageView(getActivity());
		clearButton.setImageDrawable(BitmapCacheManager.getInstance()
				.createStateDrawable(activity, "graffiti_clear_normal.png",
						"graffiti_clear_pressed.png"));
		FrameLayout.LayoutParams clearButtonLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		clearButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		// The clear button is inset 10dp from both the right and top edges of the canvas.
		clearButtonLayoutParams.rightMargin = clearButtonLayoutParams.topMargin = DensityUtil
				.dpToPx(activity, 10);
		canvasLayout.addView(clearButton, clearButtonLayoutParams);

		// 分隔线
		ImageView divider1 = new ImageView(activity);
		divider1.setBackgroundColor(dividerColor);
		// The horizontal divider is 1 pixel tall and spans the full width.
		rootLayout.addView(divider1, LayoutParams.MATCH_PARENT, 1);

		// 工具栏
		toolbarLayout = new LinearLayout(getActivity());
		toolbarLayout.setBackgroundColor(bgColorLight);
		toolbarLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams toolbarLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Each tool icon is a 50dp square and is centered vertically in the toolbar.
		int iconSize = DensityUtil.dpToPx(activity, 50);
		LinearLayout.LayoutParams imageViewLayoutParams = new LinearLayout.LayoutParams(
				iconSize, iconSize);
		imageViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		// One params object is shared by the three toolbar dividers: each is 1 pixel wide with
		// 10dp on each side.
		LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
				1, LayoutParams.MATCH_PARENT);
		dividerLayoutParams.leftMargin = dividerLayoutParams.rightMargin = DensityUtil
				.dpToPx(activity, 10);

		// 第1个按钮
		paintButton = new ImageView(getActivity());
		paintButton.setScaleType(ScaleType.CENTER_INSIDE);
		paintButton.setImageDrawable(BitmapCacheManager.getInstance()
				.createStateDrawable(activity, "graffiti_paintselector.png",
						"graffiti_paintselector.png"));
		toolbarLayout.addView(paintButton, imageViewLayoutParams);

		ImageView divider2 = new ImageView(activity);
		divider2.setBackgroundColor(dividerColor);
		toolbarLayout.addView(divider2, dividerLayoutParams);

		// 第2个按钮
		undoButton = new ImageView(getActivity());
		undoButton.setScaleType(ScaleType.CENTER_INSIDE);
		undoButton.setImageDrawable(BitmapCacheManager.getInstance()
				.createStateDrawable(activity, "graffiti_undo.png",
						"graffiti_undo.png"));
		toolbarLayout.addView(undoButton, imageViewLayoutParams);

		ImageView divider3 = new ImageView(activity);
		divider3.setBackgroundColor(dividerColor);
		toolbarLayout.addView(divider3, dividerLayoutParams);

		// 第3个按钮
		picButton = new ImageView(getActivity());
		picButton.setScaleType(ScaleType.CENTER_INSIDE);
		picButton.setImageDrawable(BitmapCacheManager.getInstance()
				.createStateDrawable(activity, "graffiti_pic.png",
						"graffiti_pic.png"));
		toolbarLayout.addView(picButton, imageViewLayoutParams);

		ImageView divider4 = new ImageView(activity);
		divider4.setBackgroundColor(dividerColor);
		toolbarLayout.addView(divider4, dividerLayoutParams);

		// Fills the remaining toolbar width and right-aligns its children, which puts the last
		// divider and the send text at the right edge.
		LinearLayout tools_send = new LinearLayout(activity);
		tools_send.setGravity(Gravity.RIGHT);
		tools_send.setOrientation(LinearLayout.HORIZONTAL);
		toolbarLayout.addView(tools_send, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ImageView divider5 = new ImageView(activity);
		divider5.setBackgroundColor(dividerColor);
		LinearLayout.LayoutParams dividerLayoutParams2 = new LinearLayout.LayoutParams(
				1, LayoutParams.MATCH_PARENT);
		// This divider sits flush against the send text, unlike the spaced toolbar dividers.
		dividerLayoutParams2.rightMargin = dividerLayoutParams2.leftMargin = 0;
		tools_send.addView(divider5, dividerLayoutParams2);

		// 发送按钮
		sendButton = new TextView(getActivity());
		sendButton.setText(StringResource.get("chatbottom_sendmessage"));
		sendButton.setGravity(Gravity.CENTER);
		sendButton.setTextColor(textColorGray);
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		linearLayoutParams.leftMargin = linearLayoutParams.rightMargin = DensityUtil
				.dpToPx(activity, 10);
		tools_send.addView(sendButton, linearLayoutParams);

		rootLayout.addView(toolbarLayout, toolbarLayoutParams);

		return rootLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle2(StringResource.get("title_graffiti"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (graffitiView != null) {
			graffitiView.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == undoButton) {
			graffitiView.undo();
		} else if (v == paintButton) {
			graffitiView.showPopup(toolbarLayout);
		} else if (v == clearButton) {
			graffitiView.clear();
		} else if (v == sendButton) {
			// The caller receives the saved path under "graffiti_path" with result code 18.
			String savepath = graffitiView.saveBitmap();
			// 返回涂鸦图片路径
			Intent intent = new Intent();
			intent.putExtra("graffiti_path", savepath);
			setResult(18, intent);
			// Returns right after finishing the activity, so no other branch runs.
			activity.finish();
			return;
		} else if (v == picButton) {
			graffitiView.pickBackground();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowTitleBar(true);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Listeners are attached here because the buttons exist only after createContentView has
		// run.
		undoButton.setOnClickListener(this);
		paintButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
	}
}
