/*
 * Result of an operation: onSucceed with a message id and time, or onFailed with an error text.
 */
package com.alnevio.interfaces;

public interface OnResultCallBack {

	public void onSucceed(long msgId, long time);

	public void onFailed(String errorMessage);

}
