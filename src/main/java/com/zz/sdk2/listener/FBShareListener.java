package com.zz.sdk2.listener;

/**
 * Outcome of a Facebook share: true when shared, false when cancelled or failed.
 */
public interface FBShareListener {
	void onShareCallBack(boolean success);
}
