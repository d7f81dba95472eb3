/*
 * Puts BaseViewFragment into its loading state. It disables the title action, shows the loading
 * layout and, when visible is true and the fragment uses a title bar, hides that title bar.
 */
package com.alnevio.online.fragment;

import android.view.View;

class ShowViewRunnable implements Runnable {

    final BaseViewFragment fragment;
    final boolean visible;

    ShowViewRunnable(BaseViewFragment baseViewFragment, boolean visible) {
        this.fragment = baseViewFragment;
        this.visible = visible;
    }

    public void run() {

        if (fragment.titleActionText != null) {
            fragment.titleActionText.setEnabled(false);
        }
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        if (visible && fragment.showTitleBar) {
            if (fragment.titleBar != null) {
                fragment.titleBar.setVisibility(View.GONE);
            }
        }

    }
}
