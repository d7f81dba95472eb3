/*
 * Shows nearby users either as a list or, when SocialConfig.SUPPORT_MAP_VIEW is set, on a Baidu
 * map, with a ViewFlipper switching between the two. On view creation the map is set up and a
 * LocationClient is started; the first location fix stops the client, stores the position in
 * SdkState and calls onShow, which starts a background load of page 0. resolveUsers fills each
 * result from UserInfoCache or requests the missing profile, and applyUsers filters the list by
 * sexFilter and posts it back to the handler. On the map, clusterUsers groups users whose
 * projected markers overlap, and makeClusterMarker renders one bitmap per group with a count
 * badge.
 */
package com.alnevio.online.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.alnevio.SocialConfig;
import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.LBSUserInfo;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.BitmapUtils;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.DeviceUtils;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.TimeUtils;
import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.utils.UserInfoCache;
import com.alnevio.online.widget.ActionListener;
import com.alnevio.online.widget.MessageListView;
import com.alnevio.online.widget.adapter.LbsUserAdapter;
import com.alnevio.online.widget.adapter.NearbyUserAdapter;
import com.alnevio.online.widget.adapter.TextIconAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LBSFragment extends BaseViewFragment implements View.OnClickListener,
		BDLocationListener, ActionListener {

	/**
	 * Labels and icons are index-aligned: index 0 is woman, 1 is man, 2 is all, as set in
	 * onCreate.
	 */
	private String[] sexIcons;

	private String[] sexKeys;

	/**
	 * 2 while the list is on screen and 1 while the map is; onClick flips between them together
	 * with the flipper.
	 */
	private int viewMode = 2;

	private ImageView moreButton;

	private LocationClient locationClient;

	float zoomLevel;

	ViewFlipper flipper;

	ImageView showAllView;

	BDLocation lastLocation;

	/**
	 * True until the first location fix arrives; that fix alone centres the map, stops the client
	 * and starts the first load.
	 */
	private boolean firstLocation = true;

	MessageListView listView;

	NearbyUserAdapter userAdapter;

	ArrayList users;

	String searchText = "";

	/**
	 * -1 matches neither branch in applyUsers or submitUserLoad, so by default no user is filtered
	 * out.
	 */
	int sexFilter = -1;

	private static final String tagLocationOverlay = "MapView";

    /**
     * Cleared by onShow each time a fresh page-0 load starts.
     */
    HashSet seenIds = new HashSet<>();

	private LbsNearbyLoadThread loadThread;

	private LbsNearbyLoadThread loadMoreThread;

	int page = 0;

	/**
	 * Taken from the map in setupMap; clusterUsers needs it, so clustering depends on the map
	 * having been set up.
	 */
	Projection projection;

	ExecutorService executor = Executors
			.newFixedThreadPool(DeviceUtils.DEFAULT_THREAD_COUNT);

	LbsUserOverlay pendingTask = null;

	Object popupOverlay;

    /**
     * Posted with a one-second delay by scheduleRefresh.
     */
    Runnable refreshTask = new MapOverlayRunnable(this);

	/**
	 * Merges each server entry with its cached profile and collects the entries, without duplicate
	 * ids, into a list shared with the profile callbacks. applyUsers is called from here only when
	 * the last entry is found in the cache; for an uncached entry the index, total, flag and count
	 * go to UserInfoUpdateCallback with the shared list. An empty input calls neither, so nothing
	 * is posted.
	 */
	final void resolveUsers(ArrayList<LBSUserInfo> lbsAllUser, int flag, int count) {
		final ArrayList<LBSUserInfo> lbs = new ArrayList<LBSUserInfo>();

        for (int i = 0; i < lbsAllUser.size(); ++i) {
            LBSUserInfo lbsUserInfo = lbsAllUser.get(i);
            long id = lbsAllUser.get(i).getSdkUserId();
            UserInfo userInfo = (UserInfo) UserInfoCache.getUserInfos().get(
                    lbsAllUser.get(i).getSdkUserId());
            if (userInfo != null) {
                lbsUserInfo.copyFrom(userInfo);
                addIfAbsent(lbs, lbsUserInfo);
                if (i == lbsAllUser.size() - 1) {
                    applyUsers(lbs, flag, count);
                }
                submitUserLoad(lbsUserInfo);
            } else {
                UserInfoCache.requestUserInfo(handler, id,
                        new UserInfoUpdateCallback(this, lbsUserInfo, lbs, i,
                                lbsAllUser.size(), flag, count));
            }
        }
	}

	/**
	 * Resolves each key in sexKeys to its display string, keeping the order that the icons in
	 * sexIcons follow.
	 */
	private ArrayList getSexLabels() {
		ArrayList labels = new ArrayList();
		for (int i = 0; i < sexKeys.length; ++i) {
			labels.add(StringResource.get(sexKeys[i]));
		}
		return labels;

	}

	/**
	 * Linear scan by SDK user id: a second entry with an id already present is dropped, and null
	 * list or user is a no-op.
	 */
	void addIfAbsent(ArrayList<LBSUserInfo> list, LBSUserInfo lbsUser) {
		if (list == null || lbsUser == null) {
			return;
		}
		boolean unique = true;

		for (LBSUserInfo info : list) {
			if (info.getSdkUserId() == lbsUser.getSdkUserId()) {
				unique = false;
				break;
			}
		}

		if (unique) {
			list.add(lbsUser);
		}

	}

	private void showNextView() {
		flipper.showNext();
	}

	/**
	 * Builds the marker as an offscreen view tree and snapshots it to a bitmap. The panel's 5dp
	 * top and right margins leave room for the count badge pinned to the top-right corner.
	 */
	BitmapDrawable makeClusterMarker(Drawable user, int num) {
		FrameLayout frameLayout = new FrameLayout(activity);
		FrameLayout userPanel = new FrameLayout(activity);
		Drawable bg = null;
		if (num <= 1) {
			bg = resourceHelper.loadDrawable(activity, "map_item_bg.9.png");
		} else {
			bg = resourceHelper.loadDrawable(activity, "map_more_item_bg.9.png");
		}

		userPanel.setBackgroundDrawable(bg);

		userPanel.setPadding(userPanel.getPaddingLeft(),
				userPanel.getPaddingTop(), userPanel.getPaddingRight(),
				userPanel.getPaddingBottom());

		FrameLayout.LayoutParams userPanelParams = new FrameLayout.LayoutParams(bg.getIntrinsicWidth(), bg.getIntrinsicHeight());

		userPanelParams.topMargin = DensityUtil.dpToPx(activity, 5);
		userPanelParams.rightMargin = DensityUtil.dpToPx(activity, 5);

		frameLayout.addView(userPanel, userPanelParams);

		ImageView userIcon = new ImageView(activity);
		userIcon.setBackgroundColor(Color.WHITE);
		userIcon.setScaleType(ScaleType.FIT_XY);
		userIcon.setImageDrawable(user);

		userPanel.addView(userIcon, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		// A single user gets no badge; counts above 99 are capped, so 150 users show "99".
		if (num > 1) {
			int numberToShow = num;
			if (numberToShow > 99) {
				numberToShow = 99;
			}

			TextView count = new TextView(activity);

			count.setTextSize(9);
			count.setGravity(Gravity.CENTER);
			count.setText(numberToShow + "");
			count.setTextColor(Color.YELLOW);

			count.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
					"circle.png"));

			FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);

			countParams.gravity = Gravity.RIGHT | Gravity.TOP;
			frameLayout.addView(count, countParams);

		}

		// The tree is never attached to a window, so it must be measured with UNSPECIFIED specs
		// and laid out by hand before the drawing cache holds anything.
		frameLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		frameLayout.layout(0, 0, frameLayout.getMeasuredWidth(),
				frameLayout.getMeasuredHeight());
		frameLayout.setDrawingCacheEnabled(true);

		Bitmap bitmap = frameLayout.getDrawingCache(true);

		return BitmapUtils.toDrawable(bitmap);
	}

	@Override
	protected View createContentView() {
		// Child 0 is the list and child 1 the map, so showNext alternates between them.
		flipper = new ViewFlipper(activity);
		flipper.setBackgroundColor(StoragePaths.backgroundColor);
		flipper.setInAnimation(activity, android.R.anim.slide_in_left);
		flipper.setOutAnimation(activity, android.R.anim.slide_out_right);

		listView = new MessageListView(activity);

		int padding5px = DensityUtil.dpToPx(activity, 5);
		listView.setPadding(padding5px, padding5px, padding5px, 0);
		listView.setSelector(android.R.color.transparent);
		listView.setDivider(null);
		listView.setAutoLoadEnabled(false);

		listView.setDividerHeight(padding5px);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);
		listView.setVerticalScrollBarEnabled(false);

		listView.setOnItemClickListener(new ListItemClickListener(this));
		listView.setDividerHeight(3);
		flipper.addView(listView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		if (SocialConfig.SUPPORT_MAP_VIEW) {
			MapView mView = new MapView(activity);
			mView.setTag(tagLocationOverlay);
			mView.setBackgroundColor(StoragePaths.backgroundColor);
			flipper.addView(mView, FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
		}
		return flipper;
	}

	/**
	 * Sizes the popup grid from the user count, with w as the 45dp icon size and d as the 5dp gap.
	 * Two users give 3d + 2w = 105dp by d*2 + w = 55dp. Four or more, and also zero, use three
	 * columns and a height of two rows (2w + 3d = 105dp), with further rows reached by scrolling.
	 */
	View createImageGrid(ArrayList list) {

		int w = DensityUtil.dpToPx(activity, 45);
		int d = DensityUtil.dpToPx(activity, 5);

		LinearLayout menuLayout = new LinearLayout(activity);
		int padding = DensityUtil.dpToPx(activity, 8);
		menuLayout.setPadding(padding, padding, padding, padding);
		menuLayout.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
				"map_pop_bg.9.png"));
		menuLayout.setClickable(true);

		GridView grid = new GridView(activity);
		grid.setVerticalScrollBarEnabled(true);
		grid.setScrollbarFadingEnabled(false);
		grid.setBackgroundColor(0);
		grid.setClickable(true);

		int userCount = list.size();

		int gridW = 0;
		int gridH = 0;
		if (userCount == 1) {
			grid.setNumColumns(1);
			gridW = w + d * 2;
			gridH = d * 2 + w;
		} else if (userCount == 2) {
			grid.setNumColumns(2);
			gridW = d * 3 + w * 2;
			gridH = d * 2 + w;
		} else if (userCount == 3) {
			grid.setNumColumns(3);
			gridW = d * 5 + w * 3;
			gridH = d * 2 + w;
		} else {
			grid.setNumColumns(3);
			gridW = d * 5 + w * 3;
			gridH = w * 2 + d * 3;
		}

		menuLayout.addView(grid, gridW, gridH);
		grid.setVerticalSpacing(d);
		grid.setHorizontalSpacing(d);
		grid.setOnItemClickListener(new MapItemClickListener(this, list));
		grid.setColumnWidth(w);
		grid.setAdapter(new LbsUserAdapter(list, activity));

		return menuLayout;
	}

	/**
	 * A new menu is built on every tap of the more button, and LbsFilterItemClickListener receives
	 * the window and the adapter.
	 */
	PopupWindow createSexMenu() {
		ListView menuListView = new ListView(activity);
		TextIconAdapter sexMenuAdapter = new TextIconAdapter(activity,
				getSexLabels(), sexIcons);
		menuListView.setAdapter(sexMenuAdapter);
		menuListView.setClickable(true);

		menuListView.setBackgroundDrawable(resourceHelper.loadDrawable(activity,
				"popupwindow_bg.9.png"));

		PopupWindow menuPopWindow = new PopupWindow(menuListView);
		menuListView.setOnItemClickListener(new LbsFilterItemClickListener(
				this, menuPopWindow, sexMenuAdapter));

		// An empty background is set alongside setOutsideTouchable, which older PopupWindow
		// versions need for an outside touch to dismiss the window.
		menuPopWindow.setBackgroundDrawable(new BitmapDrawable());
		menuPopWindow.setOutsideTouchable(true);
		menuPopWindow.setFocusable(true);

		menuPopWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		menuPopWindow.setWidth(DensityUtil.dpToPx(activity, 150));
		menuPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		return menuPopWindow;
	}

	void startLocation() {
		showLoading();
		locationClient = new LocationClient(activity
				.getApplicationContext());
		locationClient.registerLocationListener(this);
		LocationClientOption locOption = new LocationClientOption();

		locOption.setOpenGps(true);
		// Requests gcj02 coordinates and a 50-second scan interval; onReceiveLocation stops the
		// client after the first fix anyway.
		locOption.setCoorType("gcj02");

		locOption.setScanSpan(50 * 1000);
		locationClient.setLocOption(locOption);
		locationClient.start();
	}

	/**
	 * Must run before any clustering because it stores the projection, and it sets the starting
	 * zoom to 15.
	 */
	void setupMap(MapView mapView) {
		mapView.setBuiltInZoomControls(true);
		mapView.showScaleControl(true);

		projection = mapView.getProjection();
		Object mapManager = SdkState.getInstance().getMapManager();
		// The map view listener is registered only when SdkState holds a BMapManager; otherwise
		// the map runs without it.
		if (mapManager instanceof BMapManager) {
			mapView.regMapViewListener((BMapManager) mapManager,
					new MapViewListenerAdapter(this, mapView));
		}

		MapController mMapController = mapView.getController();
		mMapController.enableClick(true);
		zoomLevel = 15f;
		mMapController.setZoom(zoomLevel);

		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(mapView);
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass(); // 打开指南针

		mapView.refresh();

		popupOverlay = new PopupOverlay(mapView, new LbsPopupClickListener(
				this));
	}

	/**
	 * Submits a LocationUpdateRunnable only when sexFilter is 0 and the user's sex is 1, or
	 * sexFilter is 1 and the sex is 0. With the default -1, or after onDestroy has shut the
	 * executor down, nothing is submitted.
	 */
	public void submitUserLoad(LBSUserInfo userInfo) {
		int userSex = userInfo.getSex();
		boolean f = false;
		if (sexFilter == 0) {
			if (userSex == 1) {
				f = true;
			}
		} else if (sexFilter == 1) {
			if (userSex == 0) {
				f = true;
			}
		}
		if (f) {
			if (executor != null && !executor.isShutdown()) {
				executor.submit(new LocationUpdateRunnable(this, userInfo));
			}
		}
	}

	/**
	 * Drops the users of the other sex from the caller's list in place, then posts it with count,
	 * the size of the page as the server gave it, to the handler thread.
	 */
	public void applyUsers(ArrayList users, int page, int count) {
		// Uses the iterator's remove so the list can shrink during the loop; with sexFilter -1 the
		// list is posted unchanged.
		if (users != null) {
			Iterator it = users.iterator();
			while (it.hasNext()) {
				int sex = ((LBSUserInfo) it.next()).getSex();
				if (sexFilter == 0) {
					if (sex == 1) {
						it.remove();
					}
				} else if (sexFilter == 1) {
					if (sex == 0) {
						it.remove();
					}
				}

			}
		}

        post(new LBSResultRunnable(this, page, users, count));
	}

	/**
	 * Moves every user whose marker box overlaps the box at mapCenter into item, removing them
	 * from the caller's list. Coordinates become microdegrees (39.9 becomes 39900000) before
	 * projection to pixels. Each box is iconW square, centred horizontally on its point and lying
	 * directly above it, as a pin-style icon does.
	 */
	void clusterUsers(ArrayList<LBSUserInfo> users, LbsUserOverlayItem item,
			Point mapCenter, int iconW) {
		for (int i = 0; i < users.size(); i++) {

			LBSUserInfo u = users.get(i);
			int lat = (int) (u.getLatitude() * 1E6);
			int lng = (int) (u.getLongitude() * 1E6);

			GeoPoint point = new GeoPoint(lat, lng);
			Point pos = projection.toPixels(point, null);

			if (rectsIntersect(mapCenter.x - iconW / 2, mapCenter.y - iconW,
					iconW, iconW, pos.x - iconW / 2, pos.y - iconW, iconW, iconW)) {
				item.addUser(u);

				// Stepping i back after the removal keeps the element that slides into slot i from
				// being skipped.
				users.remove(i);
				i--;
			}
		}
	}

	/**
	 * Each clause rules out one way of lying apart: fully right, left, below or above. Edges that
	 * only touch do not count, so x=0,w=10 against x2=10 gives false.
	 */
	public boolean rectsIntersect(int x, int y, int w, int h, int x2, int y2,
			int w2, int h2) {
		boolean result = (x >= x2 && x >= x2 + w2) == false
				&& (x <= x2 && x + w <= x2) == false
				&& (y >= y2 && y >= y2 + h2) == false
				&& (y <= y2 && y + h <= y2) == false;
		return result;
	}

	/**
	 * Debounces the map refresh: each call cancels the pending run, so a burst of calls leads to
	 * one refresh a second after the last.
	 */
	public void scheduleRefresh() {
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, 1000);
	}

	@Override
	public void onShow() {
		// A reload is skipped while the previous page-0 load is still running, which keeps two
		// first-page loads from racing.
		if (loadThread == null || loadThread.isAlive() == false) {
			seenIds.clear();
			listView.onRefreshComplete();
			showLoading();
			listView.setSelection(0);

			page = 0;
			loadThread = new LbsNearbyLoadThread(this, page);
			loadThread.start();
		}
	}

	@Override
	public void onHide() {
		UmengStats.reportEvent(activity, "Load_more");
		// Starts a next-page load only when no earlier load-more thread is still alive.
		if (loadMoreThread == null || loadMoreThread.isAlive() == false) {
			page = page + 1;
			loadMoreThread = new LbsNearbyLoadThread(this, 1);
			loadMoreThread.start();
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that come too soon after the previous one are ignored.
		if (TimeUtils.isRapidTap()) {
			return;
		}
		if (v == moreButton) {
			PopupWindow sexMenuPopWindow = createSexMenu();
			sexMenuPopWindow.showAsDropDown(moreButton,
					-DensityUtil.dpToPx(activity, 40), 0);
		} else if (v == titleSecondIcon) {
			showNextView();
			// The flipper has already moved, so the branch sets the icon that offers the other
			// view; entering map mode also queues a marker refresh.
			if (viewMode == 1) {
				UmengStats.reportEvent(activity, "click_List");
				titleSecondIcon.setImageDrawable(resourceHelper.loadDrawable(
						activity, "lbs_map.png"));
				viewMode = 2;
			} else if (viewMode == 2) {
				UmengStats.reportEvent(activity, "click_Map");
				titleSecondIcon.setImageDrawable(resourceHelper.loadDrawable(
						activity, "lbs_list.png"));
				viewMode = 1;
				scheduleRefresh();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setShowTitleBar(true);
		setShowLoading(true);

		sexIcons = new String[] { "lbs_woman.png", "lbs_man.png",
				"lbs_all.png" };
		sexKeys = new String[] { "lbs_woman", "lbs_man", "lbs_all" };
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroy errors are swallowed so teardown of the location client, threads and executor
		// still happens.
		if (SocialConfig.SUPPORT_MAP_VIEW) {
			try {
				MapView mapView = (MapView) flipper.findViewWithTag(tagLocationOverlay);
				mapView.destroy();
			} catch (Exception e) {
			}
		}
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(this); // 退出时销毁定位
		}
		if (loadMoreThread != null && loadMoreThread.isAlive()) {
			loadMoreThread.interrupt();
		}
		if (loadThread != null && loadThread.isAlive()) {
			loadThread.interrupt();
		}
		// shutdownNow interrupts queued and running LocationUpdateRunnable tasks; submitUserLoad
		// checks isShutdown so later calls submit nothing.
		if (executor.isShutdown() == false
				&& executor.isTerminated() == false) {
			executor.shutdownNow();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			try{
			// Every exception in the handling below is swallowed, so a failure part-way leaves the
			// later steps undone for that fix.
			lastLocation = location;
			if (SocialConfig.SUPPORT_MAP_VIEW) {
				MapView mMapView = (MapView) flipper.findViewWithTag(tagLocationOverlay);
				LocationData locData = new LocationData();
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				if (firstLocation) {
					MyLocationOverlay myLocationOverlay = new MyLocationOverlay(
							mMapView);
					myLocationOverlay.setData(locData);
					mMapView.getOverlays().add(myLocationOverlay);
					mMapView.getController().animateTo(
							new GeoPoint((int) (locData.latitude * 1e6),
									(int) (locData.longitude * 1e6)));
					mMapView.refresh();
				}
			}
			// After the first fix the client is stopped and firstLocation cleared, so later calls
			// skip the overlay and onShow and only update lastLocation and SdkState.
			if (firstLocation) {
				locationClient.stop();
				firstLocation = false;
				onShow();
			}
			SdkState.getInstance().setLocation(lastLocation);
			}catch (Exception e) {
			}
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle2(StringResource.get("nearby"));
		if (SocialConfig.SUPPORT_MAP_VIEW) {
			titleSecondIcon.setVisibility(View.VISIBLE);
			titleSecondIcon.setBackgroundDrawable(resourceHelper
					.createStateDrawable(activity, "",
							"home_title_btn_pressed.png"));
			titleSecondIcon.setImageDrawable(resourceHelper.loadDrawable(
					activity, "lbs_map.png"));
			titleSecondIcon.setOnClickListener(this);
		}

		moreButton = new ImageView(activity);
		moreButton.setBackgroundDrawable(resourceHelper.createStateDrawable(
				activity, "", "home_title_btn_pressed.png"));
		moreButton.setImageDrawable(resourceHelper.loadDrawable(activity,
				"home_title_more.png"));
		moreButton.setOnClickListener(this);
		titleRightLayout.addView(moreButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

		showAllView = new ImageView(activity);
		showAllView.setImageDrawable(resourceHelper.loadDrawable(activity,
				"lbs_showall.png"));

		LinearLayout.LayoutParams showAllParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		showAllParams.gravity = Gravity.CENTER_VERTICAL;
		titleLeftLayout.addView(showAllView, showAllParams);

		users = new ArrayList();
		userAdapter = new NearbyUserAdapter(activity, users);

		listView.setAdapter(userAdapter);
		listView.setActionListener(this);
		// A failure here is only logged, so location and loading still start without the map.
		if (SocialConfig.SUPPORT_MAP_VIEW) {
			try {
				MapView mapView = (MapView) flipper.findViewWithTag(tagLocationOverlay);
				setupMap(mapView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Started last because the first fix calls onShow, which needs the list view and adapter
		// set up above.
		startLocation();

	}

}
