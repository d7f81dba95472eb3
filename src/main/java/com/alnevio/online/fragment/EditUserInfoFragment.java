/*
 * Builds and runs a profile-editing screen. createContentView builds the view tree in code.
 * onViewCreated sets up the city and date dialogs, the photo picker, the click listeners and the
 * games adapter, then fills the fields from the shared SdkState user info and starts a location
 * request. Edits live only in the views and in the sex, age and avatarPath fields until
 * saveUserInfo checks them against the stored user info through hasChanges, validates them and
 * hands a cloned UserInfo to a HeadUploadThread. Nickname and signature edits go through
 * UpdateUserInfoFragment with request code 17, and saving waits until onReceiveLocation has stored
 * a location.
 */
package com.alnevio.online.fragment;

import android.view.ViewGroup;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.alnevio.SocialManager;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.listener.GroupMessageListener;
import com.alnevio.online.database.CitySqLiteHelper;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.extendlib.correspondence.ConnectManager;
import com.alnevio.online.type.TextTemplate;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.SensitiveWordFilter;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.widget.ActivityResultHelper;
import com.alnevio.online.widget.CityChoiceListener;
import com.alnevio.online.widget.CityPickerDialog;
import com.alnevio.online.widget.DomainListener;
import com.alnevio.online.widget.adapter.GameListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class EditUserInfoFragment extends BaseViewFragment 
		implements OnDateSetListener, OnClickListener, BDLocationListener, GroupMessageListener, CityChoiceListener, DomainListener {
	long timestamp;
	/**
	 * Local path of a newly picked avatar image. onPhotoPicked sets it only after a successful
	 * decode, and onCancel clears it, so a non-null value means a new avatar is waiting to be
	 * saved.
	 */
	private String avatarPath;
	/**
	 * 0 is shown as "man" and any other value as "woman". It is also the preselected index in the
	 * sex choice dialog, whose items are in that order.
	 */
	int sex; 

	private TextView nicknameView;
	TextView sexView;
	private TextView ageView;
	private TextView cityView;
	private TextView signatureView;
	private TextView levelView;
	/**
	 * -1 means the age is unknown. In that case refreshUserInfo leaves the age text and the date
	 * picker untouched, while onDateSet never stores a value below 0.
	 */
	private int age = -1;
	
	private LinearLayout nicknameRow;
	private LinearLayout sexRow;
	private LinearLayout ageRow;
	private LinearLayout cityRow;
	private LinearLayout signatureRow;
	private LinearLayout gamesLayout;
	
	ImageView avatarView;
	
	/**
	 * Backing list handed to gameAdapter in onViewCreated. bindGames refills this same instance in
	 * place, so the adapter only needs notifyDataSetChanged.
	 */
	private List games = new ArrayList();
	private GridView gamesGrid;
	
	private View cameraButton;
	private View albumButton;
	
	private DatePickerDialog datePickerDialog;
	private ActivityResultHelper photoPicker;
	
	/**
	 * Remote head image URL taken from the stored user info. onCancel reloads the avatar view from
	 * it, and it is the last fallback when the avatar is opened full screen.
	 */
	String avatarUrl;
	private CityPickerDialog cityPicker;
	private LocationClient locationClient;
	private CitySqLiteHelper cityDatabase;
	/**
	 * Bitmap decoded from the picked image and held by this fragment. It is recycled when a new
	 * pick replaces it and in onDestroy.
	 */
	private Bitmap avatarBitmap;
	private TextView saveButton;
	boolean isEditable = true;
	boolean isCityFetched= false;
	boolean isVisible= true;
	/**
	 * While this thread is alive, saveUserInfo will not start another one, and tapping the avatar
	 * shows the stored head URL instead of the local pick.
	 */
	HeadUploadThread uploadThread;
	LocationSaveThread locationThread;
	boolean fromHome, homeEnabled;
	
	/**
	 * Last fix delivered by the location client. saveUserInfo returns without doing anything while
	 * this is still null.
	 */
	BDLocation location;
	
	private GameListAdapter gameAdapter;
	ConnectManager connectManager;
	
	@Override
	protected View createContentView() {
		// The scroll view holds a single vertical LinearLayout, and every section below is
		// appended to it in display order.
		EditUserInfoScrollView scrollView = new EditUserInfoScrollView(this, activity);
		scrollView.setFadingEdgeLength(0);
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		
		int padding_screen = DensityUtil.dpToPx(activity, 10);
		int padding_left = DensityUtil.dpToPx(activity, 20);
		LinearLayout scrollContentView = new LinearLayout(activity);
		scrollContentView.setPadding(padding_left, padding_screen, padding_left, padding_screen);
		scrollContentView.setOrientation(LinearLayout.VERTICAL);	
		
		scrollView.addView(scrollContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// Header row split into two equal-weight halves: the left half centres the avatar and
		// level label, and the right half right-aligns the camera and album buttons.
		LinearLayout imgLayout = new LinearLayout(activity);
		imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imgLayoutParams.setMargins(DensityUtil.dpToPx(activity, 20), 0, 0, 0);
		scrollContentView.addView(imgLayout, imgLayoutParams);
		
		LinearLayout cimgLayout = new LinearLayout(activity);
		cimgLayout.setOrientation(LinearLayout.VERTICAL);
		cimgLayout.setGravity(Gravity.CENTER);
		imgLayout.addView(cimgLayout, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		
		LinearLayout avatarLayout = new LinearLayout(activity);
		avatarLayout.setBackgroundDrawable(resourceHelper.loadDrawable(activity, "head_cover.9.png"));
		// Fixed 100dp square frame. The ImageView fills it with FIT_XY, so any picked image is
		// stretched to a square.
		int iconWidth = DensityUtil.dpToPx(activity, 100);
		cimgLayout.addView(avatarLayout, iconWidth, iconWidth);
		
		avatarView = new ImageView(activity);
		avatarView.setScaleType(ScaleType.FIT_XY);
		avatarLayout.addView(avatarView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		LinearLayout levelLayout = new LinearLayout(activity);
		levelLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		levelLayout.setPadding(0, DensityUtil.dpToPx(activity, 2), 0, 0);
		levelLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		levelView = new TextView(activity);
		levelView.setTextColor(Color.RED);
		levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		levelLayout.addView(levelView);
		cimgLayout.addView(levelLayout);
		
		LinearLayout imgButtonLayout = new LinearLayout(activity);
		imgButtonLayout.setGravity(Gravity.RIGHT);
		imgLayout.addView(imgButtonLayout, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		
		
		LinearLayout imgButtonLayout2 = new LinearLayout(activity);
		imgButtonLayout2.setPadding(DensityUtil.dpToPx(activity, 15), 0, 0, 0);
		imgButtonLayout2.setOrientation(LinearLayout.VERTICAL);
		imgButtonLayout.addView(imgButtonLayout2, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		cameraButton = createIconButton("camera_tx.png", "userinfodialog_camera.png", "userinfodialog_camera_bg_pressed.png");
		cameraButton.setPadding(DensityUtil.dpToPx(activity, 15), DensityUtil.dpToPx(activity, 7), DensityUtil.dpToPx(activity, 15), DensityUtil.dpToPx(activity, 7));
		LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cameraParams.setMargins(0, 0, DensityUtil.dpToPx(activity, 20), 0);
		imgButtonLayout2.addView(cameraButton, cameraParams);
		
		albumButton = createIconButton("album_tx.png", "userinfodialog_album.png", "userinfodialog_camera_bg_press.png");
		albumButton.setPadding(DensityUtil.dpToPx(activity, 15), DensityUtil.dpToPx(activity, 7), DensityUtil.dpToPx(activity, 15), DensityUtil.dpToPx(activity, 7));
		LinearLayout.LayoutParams albumParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		albumParams.setMargins(0, DensityUtil.dpToPx(activity, 15), DensityUtil.dpToPx(activity, 20), 0);
		imgButtonLayout2.addView(albumButton, albumParams);
		
	
		TextView tipView = new TextView(activity);
		tipView.setPadding(0, DensityUtil.dpToPx(activity, 5), 0, 0);
		tipView.setGravity(Gravity.CENTER);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		tipView.setTextColor(Color.argb(255, 177, 177, 177));
		tipView.setText(StringResource.get("edit_userinfo_head_tip"));
		LinearLayout.LayoutParams tempViewlayoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tempViewlayoutParams3.setMargins(DensityUtil.dpToPx(activity, 6), DensityUtil.dpToPx(activity, 3), 0, DensityUtil.dpToPx(activity, 5));
		scrollContentView.addView(tipView, tempViewlayoutParams3);
		
		// Each editable row comes from createEditRow and is kept in a field, because onClick
		// matches the clicked view against these row objects.
		nicknameView = new TextView(activity);
		nicknameRow = createEditRow(StringResource.get("nickname"), nicknameView);
		LinearLayout.LayoutParams tempViewlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tempViewlayoutParams.setMargins(0, DensityUtil.dpToPx(activity, 20), 0, 0);
		scrollContentView.addView(nicknameRow, tempViewlayoutParams);
		
		sexView = new TextView(activity);
		sexRow = createEditRow(StringResource.get("sex"), sexView);
		scrollContentView.addView(sexRow);
		
		ageView = new TextView(activity);
		ageRow = createEditRow(StringResource.get("age"), ageView);
		scrollContentView.addView(ageRow);
		
		cityView = new TextView(activity);
		cityRow = createEditRow(StringResource.get("city"), cityView);
		scrollContentView.addView(cityRow);
		
		signatureView = new TextView(activity);
		signatureView.setEllipsize(TextUtils.TruncateAt.END);
		signatureRow = createEditRow(StringResource.get("signature"), signatureView);
		scrollContentView.addView(signatureRow);
		
		gamesLayout = new LinearLayout(activity);
		gamesLayout.setOrientation(LinearLayout.VERTICAL);
		gamesLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		TextView gamesText = new TextView(activity);
		gamesText.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		gamesText.setTextColor(Color.BLACK);
		gamesText.setLines(1);
		gamesText.setPadding(0, DensityUtil.dpToPx(activity, 13), 0, DensityUtil.dpToPx(activity, 13));
		gamesText.setText(StringResource.get("lateplay"));
		
		int gridPadding = DensityUtil.dpToPx(activity, 5);
		// Five columns matches bindGames, which never puts more than five games in the list, so
		// the games show as a single row.
		gamesGrid = new GridView(activity);
		gamesGrid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		gamesGrid.setNumColumns(5);
		gamesGrid.setHorizontalSpacing(gridPadding);
		gamesGrid.setGravity(Gravity.CENTER);
		
		gamesLayout.addView(gamesText);
		gamesLayout.addView(gamesGrid);

		scrollContentView.addView(gamesLayout);
		
		// Kept GONE; saving is started from titleActionText in the title bar instead.
		saveButton = new TextView(activity);
		saveButton.setVisibility(View.GONE);
		saveButton.setText(StringResource.get("savedata"));
		saveButton.setBackgroundDrawable(resourceHelper.createStateDrawable(activity, 
						"userinfo_save_data_default.9.png", "userinfo_save_data_pressed.9.png"));
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		saveButton.setTextColor(Color.WHITE);
		saveButton.setGravity(Gravity.CENTER);
		scrollContentView.addView(saveButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return scrollView;
	}
	
	@Override
	public void onUserStateChanged()
	{
		refreshUserInfo();
	}

	/**
	 * Returns a clickable, centred LinearLayout with a default and a pressed background, wrapping
	 * one icon image. Callers add their own padding and margins.
	 */
	private View createIconButton(String icon, String defaultImage7, String pressedImage7)
	{
		LinearLayout result = new LinearLayout(activity);
		result.setClickable(true);
		result.setGravity(Gravity.CENTER);
		result.setBackgroundDrawable(resourceHelper.createStateDrawable(activity, defaultImage7, pressedImage7));
		
		ImageView iconView = new ImageView(activity);
		iconView.setBackgroundDrawable(resourceHelper.loadDrawable(activity, icon));
		result.addView(iconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return result;
	}
	
	/**
	 * Builds one label/value row with a two-state background. The value view spans the remaining
	 * width with right gravity, so its bold text sits at the right edge next to the arrow
	 * drawable.
	 */
	private LinearLayout createEditRow(String keyString, TextView valueView)
	{
		LinearLayout result = new LinearLayout(activity);
		result.setOrientation(LinearLayout.HORIZONTAL);
		result.setBackgroundDrawable(resourceHelper.createStateDrawable(activity,
				"uerinfo_edit_linear.9.png",
				"uerinfo_edit_pressed.9.png"));
		int padding = DensityUtil.dpToPx(activity, 10);
		result.setPadding(0, padding, 0, padding);
		
		TextView keyTextView = new TextView(activity);
		keyTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		keyTextView.setTextColor(Color.BLACK);
		keyTextView.setLines(1);
		keyTextView.setText(keyString);

		valueView.setTextColor(Color.BLACK);
		valueView.setLines(1);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		valueView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		valueView.setGravity(Gravity.RIGHT);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		valueView.setLayoutParams(layoutParams);
		valueView.setCompoundDrawables(null, null, resourceHelper.loadDrawable(activity, "item_more_default.png"), null);
		
		result.addView(keyTextView);
		result.addView(valueView, layoutParams);
		return result;
	}
	
	/** Shows at most five recently played games, or hides the section when there are none. */
	private void bindGames(UserInfo userInfo)
	{
		// A missing user, a null games array or an empty one all hide the whole "recently played"
		// section and leave the list as it was.
		if(userInfo == null || userInfo.getGames() == null)
		{
			gamesLayout.setVisibility(View.GONE);
			return;
		}
		if(userInfo.getGames().length == 0)
		{
			gamesLayout.setVisibility(View.GONE);
			return;
		}
		else
		{
			gamesLayout.setVisibility(View.VISIBLE);
		}
		
		if(userInfo.getGames().length > 0)
		{
			games.clear();
		}
		
		// The list is capped at five: eight games add indices 0 to 4, while three games are all
		// copied by Collections.addAll.
		if(userInfo.getGames().length > 5)
		{
			for(int i = 0; i < 5; i++)
			{
				games.add(userInfo.getGames()[i]);
			}
		}
		else
		{
			Collections.addAll(games, userInfo.getGames());
		}
		
		// This must run after onViewCreated, because gameAdapter is created there just before
		// refreshUserInfo first reaches this method.
		gameAdapter.notifyDataSetChanged();
	}

	private void setSignature(String sign)
	{
		// A null signature is shown as an empty string, so the view never displays "null".
		if(sign == null)
		{
			signatureView.setText("");
		}
		else
		{
			signatureView.setText(sign);
		}
	}
	@Override
	public void onMessageReceived(Message2 pMessage) {
	}

	@Override
	public void onCityChoice(String province, String city, String xian) {
		// The city is preferred over the province, and the county argument is ignored. For
		// example, ("P", "C", "X") shows "C", ("P", "", "X") shows "P", and two blank values leave
		// the view unchanged.
		if (!StringUtils.isBlank(city)) {
			province = city;
		}
		if (!StringUtils.isBlank(province)) {
			cityView.setText(province);
		}
	}

	/** Returns whether the edited values differ from the stored user info; optionally asks whether to save. */
	public boolean hasChanges(boolean isShow)
	{
		String city = cityView.getText().toString();
		String nickName = nicknameView.getText().toString();
		String signature = signatureView.getText().toString();
		
		UserInfo userInfo = SdkState.getInstance().getUserInfo();
		// With no stored user, sex is compared against 0 and a blank UserInfo stands in, so the
		// comparisons below have an object to read.
		int tempSex = userInfo != null ? userInfo.getSex() : 0;
		if (userInfo == null) userInfo = new UserInfo();
		
		boolean sameAvatar = true;
		// avatarPath is non-null only after a local image was picked; onCancel resets it to
		// null. So a null path means the avatar is unchanged.
		if(avatarPath != null)
		{
			sameAvatar = StringUtils.isEqual(avatarPath, userInfo.getHeadUrl());
		}
		
		// Nicknames are compared with spaces stripped on both sides. The city only counts as a
		// change when the stored area is non-empty, so a city filled in from location does not
		// count on its own. Age is compared directly, so a stored -1 equals the untouched field.
		boolean datasSame = StringUtils.isEqual(StringUtils.stripSpaces(nickName),
				StringUtils.stripSpaces(userInfo.getNickName() + ""))
				&& (StringUtils.isEmpty(userInfo.getArea()) ? true : StringUtils.isEqual(city, userInfo.getArea()))
				&& sex == tempSex
				&& sameAvatar
				&& age == userInfo.getAge()
				&& StringUtils.isEqual(signature, userInfo.getSign());
		
		if(!datasSame)
		{
			if (isShow) {
				showSaveDialog();
			}
		}
		// Returns true when anything differs. The save dialog is shown only when isShow is true,
		// which onBackPressed uses and saveUserInfo does not.
		return !datasSame;
	}
	
	@Override
	public void onPhotoPicked(String imagePath)
	{
		// A blank path or a file that does not exist gives the same failure toast as a failed
		// decode, and the current avatar stays in place.
		if (StringUtils.isBlank(imagePath) || !new File(imagePath).exists()) {
			Toast.makeText(activity, StringResource.get("get_pic_failed"), Toast.LENGTH_SHORT).show();
			return;
		}
		// BitmapUtils decodes a size-reduced bitmap rather than the full image; a null result is
		// treated as failure.
		Bitmap output = BitmapUtils.decodeSampled(imagePath, 
				250, 250, 200);
		if(output == null)
		{
			Toast.makeText(activity, StringResource.get("get_pic_failed"), Toast.LENGTH_SHORT).show();
			return ;
		}
		// The previous bitmap is recycled only after the new decode has succeeded, so a failed
		// pick keeps the old image on screen.
		if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
			avatarBitmap.recycle();
		}
		avatarBitmap = output;
		avatarView.setImageBitmap(avatarBitmap);
		avatarPath = imagePath;
	}
	
	void refreshUserInfo()
	{
		UserInfo userInfo = SdkState.getInstance().getUserInfo();
		// Without stored user info, every field keeps its current content.
		if (userInfo != null) {
			avatarUrl = userInfo.getHeadUrl();
			// Reloads the avatar from the freshly read URL and drops any pending local pick, so
			// the screen matches the stored data again.
			onCancel();
			nicknameView.setText(userInfo.getNickName());
			sex = userInfo.getSex();
			if (sex == 0) {
				sexView.setText(StringResource.get("man"));
			} else {
				sexView.setText(StringResource.get("woman"));
			}

			age = userInfo.getAge();
			setSignature(userInfo.getSign());
			// The date picker is set to January 1 of the birth year: if the current year is N and
			// the age is 25, the picker moves to year N-25, month 0.
			if (age != -1) {
				ageView.setText(age + StringResource.get("age_of"));
				int curYear = Calendar.getInstance().get(Calendar.YEAR);
				int year = curYear - age;
				datePickerDialog.updateDate(year, 0, 1);
			}

			cityView.setText(userInfo.getArea());
			// The level is shown as "LV" followed by the number, for example "LV3".
			levelView.setText("LV" + userInfo.getLevel());
			
			bindGames(userInfo);
		}
	}
	
	void startLocation()
	{
		// The loading view stays up until onReceiveLocation gets a non-null fix.
		showLoading();
		// The client is built on the application context and registered with this fragment as
		// listener. It asks for GPS, gcj02 coordinates and full address data, and
		// onReceiveLocation stops it after the first fix.
		locationClient = new LocationClient(activity.getApplicationContext());
		locationClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setScanSpan(50000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();
		locationClient.requestOfflineLocation();
	}
	
	@Override
	public void onCancel()
	{
		// Loads the avatar image asynchronously from avatarUrl and clears the local path, so
		// hasChanges treats the avatar as unchanged afterwards.
		resourceHelper.loadImageAsync(avatarUrl, new EditUserInfoHeadCallback(this));
		avatarPath = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 17 is the request code that onClick uses for UpdateUserInfoFragment. The "type"
		// extra tells the two edits apart: 0 for nickname and 1 for signature.
		if (17 == requestCode) {
			if (data != null) {
				int type = data.getIntExtra("type", 0);
				if (type == 0) {
					String nickName = data.getStringExtra("value");
					nickName = StringUtils.stripSpaces(nickName);
					// An empty value is ignored, so the field keeps its previous text.
					if (!nickName.equals("")) {
						UserInfo userInfo =SdkState.getInstance().getUserInfo() ;
						if(userInfo == null){
							nicknameView.setText(nickName);
						}else{
							if(userInfo.isVip()){
								// VIP users get their nickname shown as a char sequence with the
								// GM icon added.
								nicknameView.setText(UserInfo.createCharSequenceAddGmIcon(nickName));
							}else{
								nicknameView.setText(nickName);
							}
						}
					}
				} else if(type == 1){
					String sign = data.getStringExtra("value");
					if (!sign.equals("")) {
						setSignature(sign);
					}
				}
			}
		} else{
			// Every other request code belongs to the camera, album or crop flow run by
			// photoPicker.
			photoPicker.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The screen is left only when nothing changed. Otherwise hasChanges(true) shows the save
		// dialog and the fragment stays open.
		if (!hasChanges(true)) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {

		// Taps that come too close together are dropped before any branch runs.
		if (TimeUtils.isRapidTap()) {
			return;
		}

		if (v == cityRow) {
			UmengStats.reportEvent(activity, "click_City");
			// The date picker is dismissed first, so the two dialogs are never open together.
			datePickerDialog.dismiss();
			cityPicker.show();
		} else if (v == nicknameRow) {
			UmengStats.reportEvent(activity, "click_name");
			Bundle params = new Bundle();
			params.putInt("type", 0);
			params.putString("value", StringUtils.stripSpaces(nicknameView.getText().toString()).trim());
			startBaseFragmentForResult(17, UpdateUserInfoFragment.class, params);
		} else if (v == sexRow) {
			UmengStats.reportEvent(activity, "click_Sex");
			final String[] items = new String[] { StringResource.get("man"),
					StringResource.get("woman") };
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(StringResource.get("checksex"));
			builder.setSingleChoiceItems(items, sex, new EditUserInfoChoiceListener(this, items));
			builder.show();
		} else if (v == ageRow) {
			UmengStats.reportEvent(activity, "click_Age");
			datePickerDialog.show();
			DeviceUtils.hideKeyboard(activity);
		} else if (v == avatarView) {
			UmengStats.reportEvent(activity, "click_Avatar_User");
			Bundle args = new Bundle();
			// Image chosen for the full-screen view: the stored head URL while an upload is
			// running, then a pending local pick, then the remote URL.
			if(uploadThread != null && uploadThread.isAlive()) {
				args.putString("image_path", SdkState.getInstance().getUserInfo() != null ? 
							SdkState.getInstance().getUserInfo().getHeadUrl() : "");
			}
			else if (!StringUtils.isBlank(avatarPath)) {
				args.putString("image_path", avatarPath);
			} else {
				args.putString("image_path", avatarUrl);
			}
			startBaseFragment(PictureFragment.class, args);
		} else if (v == cameraButton) {
			UmengStats.reportEvent(activity, "click_Camera");
			photoPicker.openCamera();
		} else if (v == albumButton) {
			UmengStats.reportEvent(activity, "click_Album");
			photoPicker.openAlbum();
		} else if (v == titleActionText) {
			UmengStats.reportEvent(activity, "Improve_data");
			DeviceUtils.hideKeyboard(this.getActivity());
			saveUserInfo();
		} else if (v == backButtonLayout){
			onBackPressed();
		}else if(v == levelView){
			Bundle bundle = new Bundle();
			bundle.putString("title", StringResource.get("level_help"));
			bundle.putString("type", "level");
			startBaseFragment(activity, UsingHelpFragment.class, bundle);
		}else if(v == signatureRow){
			UmengStats.reportEvent(activity, "click_Signature");
			Bundle params = new Bundle();
			params.putInt("type", 1);
			params.putString("value", signatureView.getText().toString());
			// Same request code 17 as the nickname branch; type 1 marks this as a signature edit
			// in onActivityResult.
			startBaseFragmentForResult(17, UpdateUserInfoFragment.class, params);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The title bar and loading view are switched on before the view is created, because
	    // onViewCreated uses titleActionText and startLocation calls showLoading.
	    setShowTitleBar(true);
	    setShowLoading(true);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Only the year matters: month and day are ignored. A year three years after the current
		// one gives -3, which is clamped to 0.
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		age = curYear - year;
		if(age < 0){
			age = 0 ;
		}
		ageView.setText(age + StringResource.get("age_of"));
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();

		if(connectManager != null)
		{
			// Undoes the registration made at the end of onViewCreated, using the same login user
			// id.
			connectManager.unRegisterOnMessageCallBack(SocialManager.getLoginUserId(), this);
		}
		
    	// The city database opened in onViewCreated is closed here. The location client is only
    	// stopped if it is still running, because onReceiveLocation may already have stopped it.
    	cityDatabase.close();
    	if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
    		avatarBitmap.recycle();
		}
    	
    	if (locationClient!= null && locationClient.isStarted()) {
    		locationClient.unRegisterLocationListener(this);
			locationClient.stop();
			locationClient =null;
		}
    }
    
    private void showSaveDialog() {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    	// The positive button, labelled "return", goes to EditUserInfoExitListener, and the
    	// negative button, labelled with the save text, goes to EditUserInfoCancelListener.
    	dialog.setTitle(StringResource.get("savechang"))
    			.setMessage(StringResource.get("saveorno"))
    			.setPositiveButton(StringResource.get("return"), new EditUserInfoExitListener(this))
    			.setNegativeButton(StringResource.get("savedata"), new EditUserInfoCancelListener(this));
    	dialog.create().show();
    }

	final void saveUserInfo() {
		
		// Does nothing without a toast when no field differs from the stored user info.
		if(!hasChanges(false)) return ;
		
		String nickName = StringUtils.stripSpaces(nicknameView.getText().toString()).trim();
		// The nickname must be non-blank and at most 12 characters after spaces are stripped and
		// trimmed.
		if(StringUtils.isBlank(nickName)||nickName.length()>12)
		{
			Toast.makeText(activity, StringResource.get("sava_userinfo_nickname_illegal_tip"), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String age_str = ageView.getText().toString();
		// Missing age or city each show a toast and open the matching picker, so the user can fill
		// the field in right away.
		if (StringUtils.isBlank(age_str)) {
			
			Toast.makeText(activity, StringResource.get("sava_userinfo_age_is_null_tip"), Toast.LENGTH_SHORT).show();
			datePickerDialog.show();
			return;
		}
		String cityName = cityView.getText().toString();
		if (StringUtils.isBlank(cityName)) {
			
			Toast.makeText(activity, StringResource.get("sava_userinfo_city_is_null_tip"), Toast.LENGTH_SHORT).show();
			cityPicker.show();
			return;
		}
		// Saving waits for a location fix and returns with no message until one arrives.
		if(location == null)
		{
			return;
		}
		if (uploadThread != null && uploadThread.isAlive()) return;
		
		
		UserInfo temp = SdkState.getInstance().getUserInfo();
		UserInfo userInfo = new UserInfo();
		if(temp != null) {
			// Edits go onto the object returned by clone() rather than onto the instance held by
			// SdkState.
			userInfo = temp.clone();
		}
		userInfo.setNickName(nickName);
		userInfo.setAge(age);
		userInfo.setSex(sex);
		userInfo.setSign(signatureView.getText().toString());
		userInfo.setArea(cityName);
		if(temp != null) {
			userInfo.setSdkUserId(temp.getSdkUserId());
			userInfo.setFriend(temp.isFriend());
		}
		
		// A new head image is sent only when a local path exists and differs from the stored head
		// URL. The path then goes into headUrl, and hasHeadImage tells the thread to upload it.
		boolean hasHeadImage = !StringUtils.isBlank(avatarPath) && (temp == null || !avatarPath.equals(temp.getHeadUrl()));
		
		if(hasHeadImage)
		{
			userInfo.setHeadUrl(avatarPath);
		}
		
		SensitiveWordFilter sensitiveFilter = SensitiveWordFilter.getInstance();
		// The nickname is checked with the NAME_TEXT template and the signature with the default
		// one. Any match only shows a warning and starts no upload.
		boolean hasSensitive = sensitiveFilter.contains(userInfo.getNickName(), TextTemplate.NAME_TEXT) 
				|| sensitiveFilter.contains(userInfo.getSign());
		if (hasSensitive) {
			showToast(StringResource.get("sensitive_warn_tip"));
		} else {
			showLoading();
			uploadThread = new HeadUploadThread(this, hasHeadImage, userInfo);
			uploadThread.start();
		}
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// The city database opened here backs the city picker and is closed in onDestroy.
    	cityDatabase = new CitySqLiteHelper(activity);
    	cityPicker = new CityPickerDialog(activity, cityDatabase);
    	cityPicker.setCityChoiceListener(this);
    	
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monty = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The picker starts at today's date until refreshUserInfo moves it to the stored birth
		// year.
		datePickerDialog = new DatePickerDialog(activity, this, year, monty, day);
		photoPicker = new ActivityResultHelper(this);
		photoPicker.setCropEnabled(true);
		photoPicker.setListener(this);
		// Cleared so the first onCancel loads from an empty URL until refreshUserInfo sets the
		// stored one.
		avatarUrl = "";
		
    	setTitle2(StringResource.get("edit_userinfo_title"));

    	avatarView.setOnClickListener(this);
    	cameraButton.setOnClickListener(this);
    	albumButton.setOnClickListener(this);
    	saveButton.setOnClickListener(this);

		backButtonLayout.setOnClickListener(this);
		nicknameRow.setOnClickListener(this);
		sexRow.setOnClickListener(this);
		cityRow.setOnClickListener(this);
		ageRow.setOnClickListener(this);
		signatureRow.setOnClickListener(this);
		levelView.setOnClickListener(this);
		
		titleActionText.setVisibility(View.VISIBLE);
		titleActionText.setText(StringResource.get("savedata"));
		titleActionText.setOnClickListener(this);
		
		// Order matters here: this adapter has to exist before refreshUserInfo reaches bindGames.
		gameAdapter = new GameListAdapter(activity, games);
		gamesGrid.setAdapter(gameAdapter);
		
    	refreshUserInfo();
    	// Location starts after the stored area is in cityView, so onReceiveLocation fills in a
    	// city only when the user has none.
    	startLocation();
    	
		connectManager = ConnectManager.getInstance();
		connectManager.registerOnMessageCallBack(SocialManager.getLoginUserId(), this);
	}

	public void onReceiveLocation(BDLocation paramBDLocation) {
		if (paramBDLocation != null) {
			this.location = paramBDLocation;
			
			// Hides the loading view that startLocation showed.
			hideLoading();
			String city_temp = location.getCity();
			// A city is filled in only when the field is empty. In that case the picker is also
			// told the province, so it opens there.
			if (StringUtils.isEmpty(cityView.getText().toString())) {
				String province = location.getProvince();
				// Fall back to Beijing when the location has no city or province
				if (StringUtils.isBlank(city_temp)) {
					city_temp ="北京市";
				}
				if(StringUtils.isBlank(province)){
					province = "北京市";
				}
				if (StringUtils.isBlank(cityView.getText().toString())) {
					cityPicker.setProvince(province);
					cityView.setText(city_temp);
				}
			}
			
			// Stops after the first non-null fix, so later periodic results are not delivered.
			locationClient.unRegisterLocationListener(this);
			locationClient.stop();
			
			// Publishes the fix and the city to SdkState. When cityView already had text,
			// city_temp is the raw located city and may be blank.
			SdkState.getInstance().setLocation(location);
			SdkState.getInstance().setCity(city_temp);
		}
	}

	public void onReceivePoi(BDLocation paramBDLocation) {
		// Only records the fix. The loading view stays up and the client keeps running until
		// onReceiveLocation is called.
		if (paramBDLocation != null) {
			this.location = paramBDLocation;
		}
	}
}
