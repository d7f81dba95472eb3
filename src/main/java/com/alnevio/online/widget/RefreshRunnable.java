/*
 * Runs on the UI thread and tells the dialog's adapter that the shared friends list changed.
 */
package com.alnevio.online.widget;

class RefreshRunnable implements Runnable{
	final RecommendCallBack callback;
	RefreshRunnable(RecommendCallBack recommendCallBack){
		this.callback = recommendCallBack;
	}
	
	@Override
	public void run() {
		callback.dialog.adapter.notifyDataSetChanged();
	}

}
