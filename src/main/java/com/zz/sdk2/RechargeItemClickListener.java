/*
 * List item handler that selects the recharge amount at the clicked position through
 * RechargeActivity.selectAmount, always passing false as its flag.
 */
package com.zz.sdk2;

import android.view.View;
import android.widget.AdapterView;

class RechargeItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivity activity;

    RechargeItemClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        RechargeActivity.selectAmount(activity, position, false);
    }
}
