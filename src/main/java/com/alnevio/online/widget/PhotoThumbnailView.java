/*
 * Builds a photo grid cell in code. A centre-cropped image fills the cell, and a translucent dark
 * strip along its bottom holds a small icon and a white one-line title. A selection mark in the
 * top-right corner stays hidden until a caller shows it. Callers fill the image, icon and title
 * through the getters; the view loads only the selection mark's drawable itself.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

public class PhotoThumbnailView extends RelativeLayout {

	private ImageView image;
	private ImageView overlayImage;
	private TextView titleText;
	private RelativeLayout overlay;
	private ImageView selectIcon;

	public ImageView getImage() {
		return image;
	}

	public TextView getTitleText() {
		return titleText;
	}

	public ImageView getOverlayImage() {
		return overlayImage;
	}

	public ImageView getSelectIcon() {
		return selectIcon;
	}

	public PhotoThumbnailView(Context context) {
		super(context);
		BitmapCacheManager cacheManager = BitmapCacheManager.getInstance();
		LayoutParams thumbnailParams;
		// All the children live in this inner layout, which fills the cell, so rules such as
		// ALIGN_BOTTOM refer to siblings inside it.
		RelativeLayout thumbnailLayout = new RelativeLayout(context);

		thumbnailParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		image = new ImageView(context); 
		image.setId(1);
		image.setAdjustViewBounds(true);
		// CENTER_CROP scales the photo to cover the whole cell and trims what overflows, so every
		// cell looks the same size whatever the photo's aspect ratio.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageParams.addRule(CENTER_IN_PARENT);
		thumbnailLayout.addView(image, imageParams);


		//overlay
		overlay = new RelativeLayout(context);
		overlay.setId(4);
		// An alpha of 50 out of 255 gives black at about 20% opacity, which darkens the photo
		// behind the strip so the white title can be read.
		overlay.setBackgroundColor(Color.argb(50, 0x0,0x0,0x0));
		LayoutParams overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// With its left, right and bottom edges aligned to the image, the strip spans the full
		// width along the image's bottom, and its height wraps its content.
		overlayParams.addRule(ALIGN_BOTTOM, image.getId());
		overlayParams.addRule(ALIGN_RIGHT, image.getId());
		overlayParams.addRule(ALIGN_LEFT, image.getId());

		overlayImage = new ImageView(context);
		overlayImage.setId(4);
		overlayImage.setAdjustViewBounds(true);
		overlayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		titleText = new TextView(context);
		titleText.setId(2);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		titleText.setTextColor(Color.WHITE);
		titleText.setSingleLine(true);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setGravity(Gravity.CENTER_HORIZONTAL);
		titleText.setBackgroundDrawable(null);
		LayoutParams titleTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title starts 5 dp to the right of the overlay icon; both are children of the strip,
		// so the rule resolves inside it.
		titleTextParams.addRule(RIGHT_OF, overlayImage.getId());
		titleTextParams.leftMargin = DensityUtil.dpToPx(context, 5);

		LayoutParams timelogoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timelogoParams.leftMargin = DensityUtil.dpToPx(context, 5);
		// The icon sits 5 dp from the strip's left edge and is centred vertically in it.
		timelogoParams.addRule(CENTER_VERTICAL);
		timelogoParams.addRule(ALIGN_PARENT_LEFT);

		// The title is added before the icon it is placed after; RelativeLayout orders siblings by
		// their rules when measuring, so the result is the same either way.
		overlay.addView(titleText, titleTextParams);
		overlay.addView(overlayImage, timelogoParams);
		thumbnailLayout.addView(overlay, overlayParams);

		selectIcon = new ImageView(context);
		selectIcon.setBackgroundDrawable(cacheManager.loadDrawable(context, "select_big.png"));
		// The selection mark loads its image once here and starts GONE; callers change its
		// visibility.
		selectIcon.setVisibility(View.GONE);
		LayoutParams  selectParams= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selectParams.addRule(ALIGN_PARENT_RIGHT);
		selectParams.addRule(ALIGN_PARENT_TOP);
		// The mark sits 5 dp in from the top and right edges of the cell.
		selectParams.rightMargin = DensityUtil.dpToPx(context, 5);
		selectParams.topMargin = DensityUtil.dpToPx(context, 5);
		selectParams.addRule(CENTER_VERTICAL);
		thumbnailLayout.addView(selectIcon,selectParams);
		addView(thumbnailLayout, thumbnailParams);

	}

}
