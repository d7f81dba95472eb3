/*
 * ListenerTask's CONNECTION case calls this on every registered controller.
 */
package com.alnevio.online.listener;

public interface DialogController {

	public void dismissLoadingDialog();

}
