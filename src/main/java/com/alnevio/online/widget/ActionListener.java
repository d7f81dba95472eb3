/*
 * Two callbacks: one for becoming shown, one for becoming hidden.
 */
package com.alnevio.online.widget;

public interface ActionListener {
	
	public void onShow();
	
	public void onHide();

}
