/*
 * Shows one picture full screen with zoom, first from a cached small bitmap and then from the full
 * image, with a spinner until the image is ready. The arguments give the small path, the full path
 * and a select flag. In select mode a title bar with a confirm icon returns the path to the
 * calling activity; otherwise a tap on the picture closes it.
 */
package com.alnevio.online.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.widget.ZoomImageView;

public class PictureFragment extends BaseViewFragment implements
		OnClickListener {
	private String smallImagePath;

	private String imagePath;
	ZoomImageView pictureView;
	LinearLayout loadingContainer;
	/**
	 * Read from the select argument; it decides whether the title bar is shown and which views get
	 * this fragment as click listener.
	 */
	private boolean selectMode = false;

	@Override
	protected View createContentView() {
		// 大图
		RelativeLayout realtivelayout = new RelativeLayout(activity);
		realtivelayout.setGravity(Gravity.CENTER);
		realtivelayout.setBackgroundColor(Color.DKGRAY);

		pictureView = new ZoomImageView(activity);
		// setLayerType exists only from API 11, so older devices skip this call.
		if (Build.VERSION.SDK_INT > 10) {
			pictureView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		pictureView.setClickable(true);
		// Zooming stays disabled until an image is shown, while clickable lets taps reach onClick
		// in view mode.
		pictureView.setEnabled(false);
		realtivelayout.addView(pictureView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		containerLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingContainer = new LinearLayout(activity);
		loadingContainer.setGravity(Gravity.CENTER);
		realtivelayout.addView(loadingContainer, containerLayout);
		ProgressBar progress = new ProgressBar(activity);
		loadingContainer.addView(progress);
		return realtivelayout;
	}

	@Override
	public void onClick(View v) {
		if (backButtonLayout == v) {
			activity.setResult(Activity.RESULT_CANCELED);
		} else if (titleSecondIcon == v) {
			Intent data = new Intent();
			data.putExtra("image_path", imagePath);
			activity.setResult(Activity.RESULT_OK, data);
		}
		// Every click ends the activity. Only the back layout and the confirm icon set a result
		// first, so a tap on the picture in view mode finishes without setting one.
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			smallImagePath = bundle.getString("small");
			imagePath = bundle.getString("image_path");
			selectMode = bundle.getBoolean("select");
		}
		Logger.log("KEY_SMALL:" + smallImagePath + "|IMAGE_PATH_KEY:" + imagePath);
		// With both paths empty there is nothing to show, so the activity is finished at once.
		if (StringUtils.isEmpty((CharSequence) smallImagePath)
				&& StringUtils.isEmpty((CharSequence) imagePath)) {
			Logger.log("PictureFragment warm: There is no transfer data");
			activity.finish();
		}
		setShowTitleBar(selectMode);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (selectMode) {
			setTitle2(StringResource.get("send_picture"));
			titleSecondIcon.setVisibility(View.GONE);
			titleSecondIcon.setImageDrawable(resourceHelper.loadDrawable(activity, "titile_ok.png"));
			backButtonLayout.setOnClickListener(this);
			titleSecondIcon.setVisibility(View.VISIBLE);
			titleSecondIcon.setOnClickListener(this);
		} else {
			setTitle2(StringResource.get("look_up_picture"));
			pictureView.setOnClickListener(this);
			loadingContainer.setOnClickListener(this);
			setShowTitleBar(false);
		}
		Object cache = resourceHelper.getCached(smallImagePath);
		if (cache != null && cache instanceof Bitmap) {
			// After a cache hit the small path is cleared, so the check below compares imagePath
			// with an empty string. For example, with small and full both set to s.jpg and the
			// small bitmap cached, the full image is still loaded.
			smallImagePath = "";
			Drawable drawable = BitmapUtils.toDrawable(activity, (Bitmap) cache);
			pictureView.applyDrawable(drawable, true);
		}
		// The full image is loaded when nothing was cached, or when a full path exists that
		// differs from the small one. Otherwise the cached bitmap is final, so the spinner is
		// hidden and zoom is enabled.
		if (cache == null || (!StringUtils.isEmpty((CharSequence) imagePath) && !imagePath.equals(smallImagePath))) {
			resourceHelper.loadImage(imagePath, new PictureLoadCallback(this, cache), true);
		} else {
			loadingContainer.setVisibility(View.GONE);
			pictureView.setClickable(false);
			pictureView.setEnabled(true);
		}
	}
}
