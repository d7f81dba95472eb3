/*
 * Builds a popup window with a list of two icon-labelled entries, add friend and create group,
 * once in the constructor. setupMenu creates a ListView whose IconMenuAdapter gets the localized
 * labels from createMenuItems plus the icon table and menu type. It attaches a
 * MenuItemClickListener holding this popup. It then sizes the window, sets a nine-patch background
 * and dialog animation, and makes the popup focusable and dismissable by an outside touch. The
 * one-argument showAsDropDown computes offsets relative to the anchor; the other show methods just
 * delegate to PopupWindow.
 */
package com.alnevio.online.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.widget.adapter.IconMenuAdapter;

import java.util.ArrayList;

public class MenuPopup extends PopupWindow {
	private ListView listView;
	/**
	 * menuType and menuIcons are handed unchanged to IconMenuAdapter in setupMenu.
	 */
	private int menuType = 2;
	private String[][] menuIcons = {{"",""},{
			"addpopup_adduser.png", "addpopup_groupchat.png"}};

	Activity activity;

	public MenuPopup(Activity activity){
		super(activity);
		this.activity = activity;
		setupMenu();
	}

	private ArrayList createMenuItems() {
		ArrayList items = new ArrayList();
		{
			items.add(StringResource.get("add_friend"));
			items.add(StringResource.get("creategroup"));
		}
		return items;
	}

	void setupMenu() {
		listView = new ListView(activity);
		ListAdapter _adpter = new IconMenuAdapter(activity, createMenuItems(), menuIcons, menuType);
		listView.setAdapter(_adpter);
		listView.setOnItemClickListener(new MenuItemClickListener(this));

		this.setContentView(listView);
		// Width is a fixed 150 dp converted to pixels; height follows the list content.
		this.setWidth(DensityUtil.dpToPx(activity, 150));
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        Drawable background = BitmapCacheManager.getInstance().loadDrawable(activity, "popupwindow_bg.9.png");
		this.setBackgroundDrawable(background);
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        // Applies the size, background and touch settings made above to the window.
        this.update();
	}

	@Override
	public void showAsDropDown(View parent) {
		// Centres horizontally. For example, a 100 px anchor and a 300 px popup (150 dp at density
		// 2) give 50 - 150 = -100. The vertical term uses getHeight(), which returns the
		// WRAP_CONTENT value -2 set in setupMenu, so hOffset is anchor height + 2 + 1; a 48 px
		// anchor gives 51.
		int wOffset = parent.getWidth() / 2 - this.getWidth() / 2;
		int hOffset = parent.getHeight() - this.getHeight()
				- this.getHeight() / 2;
		super.showAsDropDown(parent, wOffset, hOffset);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

}
