/*
 * Builds and runs a popup menu of account and app actions, shown as a vertical list of
 * icon-and-label rows. The constructor calls buildContent, which makes each row with createItem
 * and separators with addDivider. The constructor then hides the recharge row when no callback is
 * registered and starts the async head image load. onClick picks the action by which row view was
 * tapped, then dismisses the popup in every case. The fields activity, accountManager,
 * profileItem, progressDialog and imageLoader are package-visible because the callback and cleanup
 * helper classes read them.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.SocialConfig;
import com.alnevio.SocialManager;
import com.alnevio.interfaces.CallBack;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.EditUserInfoFragment;
import com.alnevio.online.fragment.FeedBackFragment;
import com.alnevio.online.fragment.ShopFragment;
import com.alnevio.online.fragment.UsingHelpFragment;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.UmengStats;

public class MorePopupWindow extends PopupWindow implements View.OnClickListener {
	Activity activity;
	private CallBack rechargeCallback;
	private RelativeLayout rechargeItem;
	/**
	 * This is shared SDK state. Its LBS flag drives the nearby icon and toggle, and the cleanup
	 * thread calls clearData on it.
	 */
	SdkState accountManager;
	/**
	 * HeadImageCallback looks up this row's icon by view id 24.
	 */
	RelativeLayout profileItem;
	private RelativeLayout helpItem;
	private RelativeLayout cacheItem;
	private RelativeLayout shopItem;
	private RelativeLayout forumItem;
	private RelativeLayout feedbackItem;
	private ImageView nearbyIcon;
	private RelativeLayout nearbyItem;
	/**
	 * These are the layout params of the most recently built icon. createItem replaces them for
	 * types 1 and 2 and reuses them for type 3.
	 */
	private RelativeLayout.LayoutParams iconParams;
	/**
	 * The icon names are indexed by row: 0 head, 1 recharge, 2 nearby, 3 cache, 4 help, 5
	 * feedback, 6 and 7 forum, 8 shop.
	 */
	private String[] iconNames;
	/**
	 * ClearCacheConfirmListener shows this dialog and CleanupUiRunnable dismisses it after
	 * cleanup.
	 */
	ProgressDialog progressDialog;
	/**
	 * This is the first divider under the profile row; it is hidden together with the recharge
	 * row.
	 */
	private View separatorView;
	 /**
	  * These names pair by index with iconNames and are passed with them to createStateDrawable.
	  */
	 private String[] iconFallbacks;
	 BitmapCacheManager imageLoader;

	public MorePopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		accountManager = SdkState.getInstance();
		// getUserInfo() is used without a null check, so a user must be logged in before this
		// popup is created.
		String userIcon = SdkState.getInstance().getUserInfo().getHeadUrl();
		iconNames = new String[] { "head_loading.png",
				"morepopup_recharge.png", "morepopup_nearby_close.png",
				"morepopup_cache.png", "morepopup_help.png",
				"morepopup_suggestion.png", "morepopup_forum.png",
				"morepopup_forum.png", "morepopup_shopping.png"};
        iconFallbacks = new String[] {"head_loading.png", "",
                "morepopup_nearby_open.png", "", "", "", "", "","" };
        imageLoader = BitmapCacheManager.getInstance();
		// This call must come before the lines below, which touch rechargeItem, separatorView and
		// nearbyIcon, all created here.
		buildContent();
		rechargeCallback = SdkState.getInstance().getCallBack();
		// Hiding the row when no callback is registered also keeps onClick from calling onCall on
		// null.
		if (rechargeCallback == null) {
			rechargeItem.setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
		}
		// This replaces the closed icon set in createItem, so the icon matches the stored LBS
		// flag.
		if (accountManager.isLbsVisible()) {
			nearbyIcon.setBackgroundDrawable(imageLoader.loadDrawable(activity,
					"morepopup_nearby_open.png"));
		} else {
			nearbyIcon.setBackgroundDrawable(imageLoader.loadDrawable(activity,
					"morepopup_nearby_close.png"));
		}
		// The dialog is created up front so the confirm listener can show it. Cancel is disabled
		// so the user cannot close it while the cleanup thread runs.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(StringResource.get("more_running_tip"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
        // HeadImageCallback puts the downloaded image into the profile icon. This is a separate
        // load from the placeholder load that createItem starts.
        imageLoader.loadImageAsync(userIcon, new HeadImageCallback(this));
	}

	/**
	 * Appends a separator 1 pixel high with the divider image as its background, and returns it so
	 * a caller can hide it later.
	 */
	private View addDivider(LinearLayout contentLayout) {
		View linearView = new View(activity);
		linearView.setBackgroundDrawable(imageLoader.loadDrawable(activity,
				"popupwindow_linear.png"));
		contentLayout.addView(linearView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return linearView;
	}

	private RelativeLayout createItem(CharSequence text, String iconUrl,
			String fallbackResName, int iconType) {
		RelativeLayout item = new RelativeLayout(activity);
		item.setBackgroundDrawable(BitmapCacheManager.getInstance()
				.createStateDrawable(activity, "popupwindow_bg.9.png",
						"home_title_btn_pressed.png"));
		int r = DensityUtil.dpToPx(activity, 7);
		// The padding is vertical only; horizontal spacing comes from the icon and label margins.
		item.setPadding(0, r, 0, r);
		ImageView iconView;
		if (iconType == 3) {
			// the nearby item reuses the layout params of the previous item
			nearbyIcon = new ImageView(activity);
			iconView = nearbyIcon;
			// Every icon gets id 24 so the label can be placed RIGHT_OF it. Ids only need to be
			// unique within one row.
			nearbyIcon.setId(24);
			nearbyIcon.setBackgroundDrawable(imageLoader
					.loadDrawable(activity, iconUrl));
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconParams.leftMargin = DensityUtil.dpToPx(activity, 12);
			item.addView(iconView, iconParams);
		} else {
			iconView = new ImageView(activity);
			iconView.setId(24);

			iconView.setBackgroundDrawable(imageLoader.createStateDrawable(
					activity, iconUrl, fallbackResName));
			if (iconType == 1) {
				iconParams = new RelativeLayout.LayoutParams(
						DensityUtil.dpToPx(activity, 30),
						DensityUtil.dpToPx(activity, 30));
				// AvatarLoadCallback shows the head_loading placeholder while this load runs.
				loadIcon(iconView, iconUrl, "head_loading.png");

			} else {
				iconParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconParams.leftMargin = DensityUtil.dpToPx(activity, 12);
			item.addView(iconView, iconParams);
		}
		TextView textView = new TextView(activity);
		textView.setId(23);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setSingleLine(true);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// -1 is opaque white, so the label stays white when pressed, selected or enabled.
		int[] colors = new int[] { -1, -1, -1 };
		int[][] states = new int[3][];
		states[0] = new int[] { android.R.attr.state_pressed };
		states[1] = new int[] { android.R.attr.state_selected };
		states[2] = new int[] { android.R.attr.state_enabled };
		ColorStateList textColor = new ColorStateList(states, colors);
		textView.setTextColor(textColor);
		textView.setText(text);
		textView.setLines(1);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// This rule relies on the icon id set above; without it, the label would overlap the icon.
		textLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		textLayoutParams.leftMargin = DensityUtil.dpToPx(activity, 8);
		item.addView(textView, textLayoutParams);
		// divider view below the text; it is never added to the item
		TextView firstLinearView = new TextView(activity);
		firstLinearView.setId(29);
		firstLinearView.setBackgroundDrawable(imageLoader.loadDrawable(
				activity, "popupwindow_linear.png"));
		RelativeLayout.LayoutParams firstLinearLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		firstLinearLp.addRule(RelativeLayout.BELOW, textView.getId());
		return item;
	}

	/**
	 * Adds rows from top to bottom: profile, two separators, shop, forum, help, recharge, nearby,
	 * cache and feedback. Separators go before shop, forum, help, recharge and feedback, but not
	 * between recharge, nearby and cache. The list is then installed as the popup content and one
	 * click listener is wired to every row.
	 */
	private void buildContent() {
		LinearLayout contentView = new LinearLayout(activity);
		LinearLayout.LayoutParams linearParams;
		contentView.setOrientation(LinearLayout.VERTICAL);

		linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The label is the user's nickname, so this also requires getUserInfo to be non-null.
		profileItem = createItem(SdkState.getInstance().getUserInfo()
				.getNickName(), "head_loading.png", iconFallbacks[0], 1);
		profileItem.setFocusable(false);
		contentView.addView(profileItem, linearParams);
		separatorView = addDivider(contentView);
		addDivider(contentView);
		shopItem = createItem(StringResource.get("game_shop"),
				iconNames[8], iconFallbacks[8], 2);
		contentView.addView(shopItem, linearParams);
		addDivider(contentView);
		forumItem = createItem(StringResource.get("game_forum"),
				iconNames[6], iconFallbacks[6], 2);
		// With no params given, the vertical LinearLayout defaults apply: match-parent width and
		// wrap-content height.
		contentView.addView(forumItem);
        // When SUPPORT_FORUM is false, the row is hidden rather than left out, so forumItem is
        // never null in onClick.
        if (!SocialConfig.SUPPORT_FORUM) {
            forumItem.setVisibility(View.GONE);
        }
		addDivider(contentView);
		helpItem = createItem(StringResource.get("usinghelp"),
				iconNames[4], iconFallbacks[4], 2);
		contentView.addView(helpItem, linearParams);
		addDivider(contentView);
		rechargeItem = createItem(StringResource.get("recharge"),
				iconNames[1], iconFallbacks[1], 2);
		contentView.addView(rechargeItem, linearParams);
		nearbyItem = createItem(StringResource.get("nearby_people"),
				iconNames[2], iconFallbacks[2], 3);
		nearbyItem.requestFocus();
		contentView.addView(nearbyItem, linearParams);
		cacheItem = createItem(StringResource.get("clean_cache"),
				iconNames[3], iconFallbacks[3], 2);
		cacheItem.requestFocus();
		contentView.addView(cacheItem, linearParams);
		addDivider(contentView);
		feedbackItem = createItem(StringResource.get("suggestion_back"),
				iconNames[5], iconFallbacks[5], 2);

		contentView.addView(feedbackItem, linearParams);

		setContentView(contentView);
		// The width is fixed at 150dp; the height follows the rows.
		setWidth(DensityUtil.dpToPx(activity, 150));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With this background set and the popup both focusable and outside-touchable, taps
		// outside the popup dismiss it.
		setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(
				activity, "popupwindow_bg.9.png"));
		setAnimationStyle(android.R.style.Animation_Dialog);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		update();
		// All eight rows share this listener, and onClick tells them apart by identity.
		feedbackItem.setOnClickListener(this);
		helpItem.setOnClickListener(this);
		rechargeItem.setOnClickListener(this);
		nearbyItem.setOnClickListener(this);
		profileItem.setOnClickListener(this);
		cacheItem.setOnClickListener(this);
		forumItem.setOnClickListener(this);
		shopItem.setOnClickListener(this);
	}

	/**
	 * Loads imageUrl asynchronously into targetView and shows the fallbackResName bitmap while it
	 * loads.
	 */
	private void loadIcon(ImageView targetView, String imageUrl,
			final String fallbackResName) {
		imageLoader.loadImageAsync(imageUrl, new AvatarLoadCallback(this,
				targetView, fallbackResName));
	}
	/**
	 * Compares the tapped view with each row field, runs the one matching action, and then
	 * dismisses the popup.
	 */
	@Override
	public void onClick(View view) {
		if (view == profileItem) {
			UmengStats.reportEvent(activity, "click_MySettings");
			BaseFragment.startBaseFragment(activity,
					EditUserInfoFragment.class);
		} else if (view == rechargeItem) {
			// This is only reachable when rechargeCallback is non-null, because otherwise the
			// constructor hides the row.
			rechargeCallback.onCall();
		} else if (view == cacheItem) {// 清除缓存
			UmengStats.reportEvent(activity, "click_Delete");
			// The dialog is built on the activity, so it outlives this popup once dismiss runs
			// below. Confirming runs ClearCacheConfirmListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(StringResource.get("tip"));
			builder.setMessage(StringResource.get("clearcache_warn_tip"));
			builder.setPositiveButton(StringResource.get("confirm"),
					new ClearCacheConfirmListener(this));
			builder.setNegativeButton(StringResource.get("cancel"),
					new ClearCacheCancelListener(this));
			builder.create().show();
		} else if (view == nearbyItem) {
			// Flips the stored flag and redraws the icon. For example, true becomes false and the
			// closed icon is shown.
			boolean visible = !accountManager.isLbsVisible();
			accountManager.setLbsVisible(visible);
			nearbyIcon.setBackgroundDrawable(imageLoader.loadDrawable(activity,
					visible ? "morepopup_nearby_open.png" : "morepopup_nearby_close.png"));
		} else if (view == forumItem) {
			SocialManager.startForum(activity);
		} else if (view == shopItem) {//商城
			UmengStats.reportEvent(activity, "Enter_mall");
			BaseFragment.startBaseFragment(activity, ShopFragment.class);
		} else if (view == helpItem) {
			UmengStats.reportEvent(activity, "click_help");
			// UsingHelpFragment gets its title and the type "help" through this bundle.
			Bundle bundle = new Bundle();
			bundle.putString("title",StringResource.get("usinghelp"));
			bundle.putString("type", "help");
			BaseFragment.startBaseFragment(activity, UsingHelpFragment.class, bundle);
		} else if (view == feedbackItem) {
			UmengStats.reportEvent(activity, "click_Feedback");
			BaseFragment.startBaseFragment(activity, FeedBackFragment.class);
		}
		// This runs after every branch, including the cache branch, whose dialog is independent of
		// the popup.
		dismiss();
	}

}
