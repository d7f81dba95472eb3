/*
 * Builds the social home screen in code: a vertical root holds a title bar of four buttons, a row
 * of three tab labels, and a ToggleViewPager whose adapter creates a friend list, a conversation
 * list and the lobby chat. Every click comes to onClick, which tells the views apart by comparing
 * them with the stored button fields. A tab click moves the pager. Each page change, whether from
 * a click or a swipe, reaches onPageSelected, which recolours the tabs. Index i is both tab i and
 * page i, so TAB_KEYS, the tabs array and the adapter's class and bundle arrays must stay the same
 * length and in the same order.
 */
package com.alnevio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.fragment.BaseFragment;
import com.alnevio.online.fragment.ChatFragment;
import com.alnevio.online.fragment.ChatListFragment;
import com.alnevio.online.fragment.FriendFragment;
import com.alnevio.online.fragment.SearchFragment;
import com.alnevio.online.type.ChatType;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.widget.MenuPopup;
import com.alnevio.online.widget.MorePopupWindow;
import com.alnevio.online.widget.ToggleViewPager;
import com.alnevio.online.widget.adapter.ViewPagerFragmentPagerAdapter;

/**
 * 社交首页: friends, conversations and the lobby chat as tabs. The title bar holds the way back to
 * the game, the search entry, the "+" menu (add a friend, create a room) and the "more" menu.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/** Fixed, because the pages' fragment tags are made from the pager's id. */
	private static final int PAGER_ID = 32897;
	/**
	 * StringResource keys of the tab labels; entry i labels the tab for pager page i.
	 */
	private static final String[] TAB_KEYS = { "home_friend", "home_chat", "home_hall" };

	private ImageView backButton;
	private ImageView searchButton;
	private TextView addButton;
	private ImageView moreButton;
	/**
	 * Sized from TAB_KEYS and filled in onCreate; onClick and onPageSelected loop over every
	 * entry, so it has to be full before the first click or page event.
	 */
	private final TextView[] tabs = new TextView[TAB_KEYS.length];
	ToggleViewPager pager;
	private MenuPopup menuPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the super call has left the activity finishing, no views are built at all.
		if (isFinishing()) {
			return;
		}
		BitmapCacheManager images = BitmapCacheManager.getInstance();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(StoragePaths.backgroundColor);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundDrawable(images.loadDrawable(this, "home_title_bg.png"));
		backButton = addTitleIcon(titleBar, "title_back_game.png");
		// A zero-width spacer with weight 1 takes all spare width, so back stays at the left edge
		// and the search, "+" and more buttons are pushed to the right.
		titleBar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1.0f));
		searchButton = addTitleIcon(titleBar, "home_title_search.png");
		addButton = new TextView(this);
		addButton.setText("+");
		addButton.setTextColor(Color.WHITE);
		addButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		addButton.setGravity(Gravity.CENTER);
		addButton.setPadding(DensityUtil.dpToPx(this, 12), 0, DensityUtil.dpToPx(this, 12), 0);
		addButton.setBackgroundDrawable(images.createStateDrawable(this, "", "home_title_btn_pressed.png"));
		addButton.setOnClickListener(this);
		// MATCH_PARENT height makes the "+" button as tall as the 48 dp title bar, like the icon
		// buttons.
		titleBar.addView(addButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moreButton = addTitleIcon(titleBar, "home_title_more.png");
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 48)));

		LinearLayout tabBar = new LinearLayout(this);
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(StringResource.get(TAB_KEYS[i]));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, DensityUtil.dpToPx(this, 8), 0, DensityUtil.dpToPx(this, 8));
			tab.setBackgroundDrawable(images.createStateDrawable(this, "", "home_tab_bg.png"));
			tab.setOnClickListener(this);
			// Zero width with weight 1.0 for each tab splits the bar's width equally among the
			// three tabs.
			tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			tabs[i] = tab;
		}
		root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Argument bundles for the pages: the friend page gets "type" 0, the conversation page
		// gets none (null below), and the lobby page gets the hall chat type.
		Bundle friends = new Bundle();
		friends.putInt("type", 0);
		Bundle lobby = new Bundle();
		lobby.putInt("key_chat_type", ChatType.CHAT_HOTEL.getCode());
		// The lobby tab must not close the SDK screens opened over the home.
		lobby.putBoolean("key_clear", false);
		pager = new ToggleViewPager(this);
		pager.setId(PAGER_ID);
		// The class and bundle arrays are parallel: page 0 is FriendFragment with friends, page 1
		// is ChatListFragment with no arguments, and page 2 is ChatFragment with lobby.
		pager.setAdapter(new ViewPagerFragmentPagerAdapter(this, getSupportFragmentManager(),
				new Class[] { FriendFragment.class, ChatListFragment.class, ChatFragment.class },
				new Bundle[] { friends, null, lobby }));
		// With this activity as the listener, swipes update the tab highlight just as tab clicks
		// do.
		pager.setOnPageChangeListener(this);
		// Zero height with weight 1 gives the pager all the height left under the title bar and
		// the tab bar.
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		setContentView(root);
		// The pager starts on page 0, so the first tab is marked by calling the listener directly.
		onPageSelected(0);
	}

	/**
	 * Adds a wrap-width, full-height icon button with the shared pressed background and 10 dp side
	 * padding, wires it to onClick, and returns it so onClick can recognise it by reference.
	 */
	private ImageView addTitleIcon(LinearLayout titleBar, String image) {
		ImageView icon = new ImageView(this);
		icon.setScaleType(ImageView.ScaleType.CENTER);
		icon.setImageDrawable(BitmapCacheManager.getInstance().loadDrawable(this, image));
		icon.setBackgroundDrawable(BitmapCacheManager.getInstance().createStateDrawable(this, "", "home_title_btn_pressed.png"));
		icon.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
		icon.setOnClickListener(this);
		titleBar.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return icon;
	}

	@Override
	public void onClick(View view) {
		// Buttons are matched by identity against the fields set in onCreate; any other view is
		// checked against the tabs.
		if (view == backButton) {
			finishAllActivities();
		} else if (view == searchButton) {
			BaseFragment.startBaseFragment(this, SearchFragment.class, android.R.style.Theme_Translucent_NoTitleBar);
		} else if (view == addButton) {
			// The "+" popup is created on the first click and reused afterwards, whereas the more
			// menu is a new MorePopupWindow on every click.
			if (menuPopup == null) {
				menuPopup = new MenuPopup(this);
			}
			menuPopup.showAsDropDown(addButton);
		} else if (view == moreButton) {
			new MorePopupWindow(this).showAsDropDown(moreButton);
		} else {
			// A tab click only moves the pager; the recolouring happens when the pager reports the
			// change through onPageSelected.
			for (int i = 0; i < tabs.length; i++) {
				if (view == tabs[i]) {
					pager.setCurrentItem(i);
				}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Exactly one tab ends up selected and black, and the rest are grey; a position outside
		// 0..2 leaves every tab grey.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == position);
			tabs[i].setTextColor(i == position ? Color.BLACK : Color.GRAY);
		}
	}

	/**
	 * Scroll progress is ignored; only the settled page changes the tabs.
	 */
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
