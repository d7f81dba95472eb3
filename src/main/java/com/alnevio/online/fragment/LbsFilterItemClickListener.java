/*
 * Handles a choice in the nearby-user filter popup. It closes the popup, reports the choice as an
 * event, sets the fragment's sexFilter and swaps the filter icon. It then reloads through onShow
 * and refreshes the popup's adapter.
 */
package com.alnevio.online.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.alnevio.online.utils.UmengStats;
import com.alnevio.online.widget.adapter.TextIconAdapter;

/**
 * 过滤列表项点击监听
 */
class LbsFilterItemClickListener implements AdapterView.OnItemClickListener {

    final LBSFragment lbsFragment;
    final PopupWindow popupWindow;
    final TextIconAdapter adapter;

    LbsFilterItemClickListener(LBSFragment lbsFragment, PopupWindow popupWindow, TextIconAdapter adapter){
        this.lbsFragment = lbsFragment;
        this.popupWindow = popupWindow;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popupWindow.dismiss();
        // Position 0 sets sexFilter to 1 with the woman icon, 1 sets it to 0 with the man icon,
        // and 2 sets it to -1 with the all icon. Any other position leaves the filter and the icon
        // unchanged.
        if (position == 0){
            UmengStats.reportEvent(lbsFragment.activity, "Filter_woman");
            lbsFragment.sexFilter = 1;
            lbsFragment.showAllView.setImageDrawable(lbsFragment.resourceHelper.loadDrawable(lbsFragment.activity, "lbs_showwoman.png"));
        } else if (position == 1){
            UmengStats.reportEvent(lbsFragment.activity, "Filter_man");
            lbsFragment.sexFilter = 0;
            lbsFragment.showAllView.setImageDrawable(lbsFragment.resourceHelper.loadDrawable(lbsFragment.activity, "lbs_showman.png"));
        } else if (position == 2){
            UmengStats.reportEvent(lbsFragment.activity, "Filter_All");
            lbsFragment.sexFilter = -1;
            lbsFragment.showAllView.setImageDrawable(lbsFragment.resourceHelper.loadDrawable(lbsFragment.activity, "lbs_showall.png"));
        }

        // The reload runs for every position, so the list is rebuilt with whatever value sexFilter
        // now holds.
        lbsFragment.onShow();
        adapter.notifyDataSetChanged();
    }
}
