/*
 * A callback that passes the current selection as a raw ArrayList of ids.
 */
package com.alnevio.online.listener;

import java.util.ArrayList;

public interface OnSelectedChangeListener {

	public void onSelectedChange(ArrayList selectedIds);

}
