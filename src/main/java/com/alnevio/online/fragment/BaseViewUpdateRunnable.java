/*
 * Ends the loading state of a base view: re-enables the title action text, hides the loading
 * layout and shows the title bar. The two title views are skipped when null, while loadingLayout
 * is used without a check.
 */
package com.alnevio.online.fragment;

import android.view.View;

/**
 * 基础页面更新线程
 */
class BaseViewUpdateRunnable implements Runnable {

    final BaseViewFragment baseViewFragment;

    BaseViewUpdateRunnable(BaseViewFragment baseViewFragment){
        this.baseViewFragment = baseViewFragment;
    }

    @Override
    public void run() {
        if (baseViewFragment.titleActionText != null) {
            baseViewFragment.titleActionText.setEnabled(true);
        }
        baseViewFragment.loadingLayout.setVisibility(View.GONE);
        if (baseViewFragment.titleBar != null) {
            baseViewFragment.titleBar.setVisibility(View.VISIBLE);
        }
    }

}
