/*
 * Lays out a notice panel with a fixed 16sp black label at the top left, a text view at the top
 * right, and a text view below that turns web URLs into links. The label text comes from the
 * string resources. Callers fill the other two views through the getters.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;

public class NoticeLayout extends RelativeLayout {

	private Context context;
	private TextView rightText;
	private TextView linkText;

	public NoticeLayout(Context context) {
		super(context);
		this.context = context;
		initViews();

	}

	private void initViews() {
		// 5dp is both the layout's own padding and each child's margin, so the children sit 10dp
		// in from the edges.
		int padding = DensityUtil.dpToPx(context, 5);
		this.setPadding(padding, padding, padding, padding);

		TextView leftText = new TextView(context);
		leftText.setTextColor(Color.BLACK);
		leftText.setText(StringResource.get("notice_message"));
		leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		leftLp.topMargin = padding;
		leftLp.leftMargin = padding;

		this.addView(leftText, leftLp);

		rightText = new TextView(context);
		// Id 1 is what linkText's BELOW rule points to.
		rightText.setId(1);

		RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rightLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightLp.rightMargin = padding;
		rightLp.topMargin = padding;

		this.addView(rightText, rightLp);

		linkText = new TextView(context);
		// 设置支持超链接文机
		linkText.setAutoLinkMask(Linkify.WEB_URLS);

		RelativeLayout.LayoutParams linkLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Only a vertical rule is set, so linkText starts at the left edge, below rightText.
		linkLp.addRule(RelativeLayout.BELOW, rightText.getId());
		linkLp.topMargin = padding;
		linkLp.leftMargin = padding;
		linkLp.rightMargin = padding;

		this.addView(linkText, linkLp);

	}

	/**
	 * Callers set this view's text; the layout itself never does.
	 */
	public TextView getRightText() {
		return rightText;
	}

	public TextView getLinkText() {
		return linkText;
	}

}
