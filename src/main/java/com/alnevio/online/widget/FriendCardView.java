/*
 * Builds a card view with a cover image that fills the card. A translucent dark strip along its
 * bottom holds a small thumbnail on the left and a one-line white title. A 20 dp badge sits hidden
 * in the top-right corner. The getters hand these child views to callers, who fill in the images
 * and text and show the badge.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.online.utils.DensityUtil;

public class FriendCardView extends RelativeLayout{
	private ImageView coverImage;
	private RelativeLayout overlayLayout;
	private TextView titleText;
	private ImageView badgeImage;
	private ImageView thumbImage;
	private Context context;

	public FriendCardView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		RelativeLayout root = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		coverImage = new ImageView(context);
		// RelativeLayout rules point at siblings by id. The overlay strip and the badge both align
		// to the cover through this id.
		coverImage.setId(1);
		coverImage.setAdjustViewBounds(true);
		coverImage.setScaleType(ScaleType.FIT_XY);
		RelativeLayout.LayoutParams coverImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		coverImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(coverImage, coverImageParams);

		overlayLayout = new RelativeLayout(context);
		overlayLayout.setId(4);
		// An alpha of 90 out of 255 gives a light black tint, so the white title stays readable on
		// any cover.
		overlayLayout.setBackgroundColor(Color.argb(90, 0, 0, 0));
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Aligning the bottom, left and right edges to the cover pins the strip across the full
		// width of the cover's lower edge.
		overlayParams.addRule(RelativeLayout.ALIGN_BOTTOM, coverImage.getId());
		overlayParams.addRule(RelativeLayout.ALIGN_RIGHT, coverImage.getId());
		overlayParams.addRule(RelativeLayout.ALIGN_LEFT, coverImage.getId());

		thumbImage = new ImageView(context);
		thumbImage.setId(4);
		thumbImage.setAdjustViewBounds(true);
		thumbImage.setScaleType(ScaleType.CENTER_CROP);

		titleText = new TextView(context);
		titleText.setId(2);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		titleText.setTextColor(Color.WHITE);
		titleText.setSingleLine(true);
		// Long titles are cut in the middle, so both the start and the end stay visible.
		titleText.setEllipsize(TruncateAt.MIDDLE);
		titleText.setGravity(Gravity.CENTER_HORIZONTAL);
		// The title has no background of its own, so the tinted strip shows behind it.
		titleText.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The title is placed to the right of the thumbnail by the thumbnail's id, with 5 dp kept
		// free on its right.
		textParams.addRule(RelativeLayout.RIGHT_OF, thumbImage.getId());
		textParams.rightMargin = DensityUtil.dpToPx(context, 5);
		RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		thumbParams.leftMargin = DensityUtil.dpToPx(context, 5);
		thumbParams.addRule(ALIGN_PARENT_LEFT);
		thumbParams.addRule(RelativeLayout.CENTER_VERTICAL);
		overlayLayout.addView(titleText, textParams);
		overlayLayout.addView(thumbImage, thumbParams);
		root.addView(overlayLayout, overlayParams);

		badgeImage = new ImageView(context);
		badgeImage.setId(3);
		// The badge stays hidden until a caller makes it visible through getBadgeImage.
		badgeImage.setVisibility(View.GONE);
		// bw is the badge's square edge of 20 dp, and bm is the 2 dp inset from the cover's top
		// and right edges.
		int bw = DensityUtil.dpToPx(context, 20);
		int bm = DensityUtil.dpToPx(context, 2);
		RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(bw, bw);
		ip.addRule(RelativeLayout.ALIGN_TOP, coverImage.getId());
		ip.addRule(RelativeLayout.ALIGN_RIGHT, coverImage.getId());
		ip.setMargins(0, bm, bm, 0);
		root.addView(badgeImage, ip);

		addView(root, params);
	}

	public ImageView getCoverImage() {
		return coverImage;
	}

	public RelativeLayout getOverlayLayout() {
		return overlayLayout;
	}
	
	public TextView getTitleText(){
		return titleText;
	}
	
	public ImageView getBadgeImage() {
		return badgeImage;
	}

	public ImageView getThumbImage() {
		return thumbImage;
	}

}
