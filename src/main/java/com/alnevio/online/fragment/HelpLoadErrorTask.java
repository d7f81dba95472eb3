/*
 * Posted when HelpContentLoader gets empty content; it toasts the "get_data_err" message and hides
 * the progress bar so the spinner does not stay up.
 */
package com.alnevio.online.fragment;

import android.view.View;

import com.alnevio.online.utils.StringResource;

/**
 * 后台加载内容，完毕（异常）
 * 
 *
 */
class HelpLoadErrorTask implements Runnable {
	
	HelpContentLoader parent;
	
	HelpLoadErrorTask(HelpContentLoader parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.fragment.showToast(StringResource.get("get_data_err"));
    	parent.fragment.progressBar.setVisibility(View.GONE);
	}
}
