/*
 * Shows a message detail: a title, body text with clickable web links, and an optional image above
 * the text. All three come from the "content", "title" and "image" arguments. The image is loaded
 * asynchronously through BitmapCacheManager and handed to TextFragmentImageCallback. If there are
 * no arguments, onActivityCreated throws.
 */
package com.alnevio.online.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevio.online.utils.BitmapCacheManager;

public class TextFragment extends BaseViewFragment {
	private String content;
	private String title2;
	private String imageUrl;
	TextView contentView;
	ImageView imageView;
	BitmapCacheManager imageLoader;

	@Override
	protected View createContentView() {
		ScrollView scrollView = new ScrollView(activity);
		RelativeLayout relativeLayout = new RelativeLayout(activity);
		scrollView.addView(relativeLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView = new ImageView(activity);
		// Starts hidden. The id set below gives the text view something to anchor under.
		imageView.setVisibility(View.GONE);
		imageView.setId(1);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeLayout.addView(imageView, imgParams);
		contentView = new TextView(activity);
		contentView.setTextColor(Color.BLACK);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentView.setLinksClickable(true);
		// Only web URLs in the body become links.
		contentView.setAutoLinkMask(Linkify.WEB_URLS);
		RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The BELOW rule needs the image view's id, which is why setId(1) is called above.
		txtParams.addRule(RelativeLayout.BELOW, imageView.getId());
		relativeLayout.addView(contentView, txtParams);
		return scrollView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		imageLoader = BitmapCacheManager.getInstance();
		if (args != null) {
			content = args.getString("content");
			title2 = args.getString("title");
			imageUrl = args.getString("image");
			contentView.setText(content);
			// The image URL is passed on as read, even when the "image" key is absent.
			imageLoader.loadImageAsync(imageUrl, new TextFragmentImageCallback(this));
			setTitle2(title2);
		} else {
			// With no arguments, the fragment fails as soon as its activity is created.
			throw new IllegalStateException("getArguments() is null!!!");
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
	}
}
