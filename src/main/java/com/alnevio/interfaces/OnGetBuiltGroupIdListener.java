/*
 * A callback that hands its implementer a group id, as a long, through onCall.
 */
package com.alnevio.interfaces;

public interface OnGetBuiltGroupIdListener {

	public void onCall(long groupId);

}
