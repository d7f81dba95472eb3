/*
 * Lists the three recording UI states used by RecordingDialog.updateState.
 */
package com.alnevio.online.widget;

public enum RecordState {

	STARTRECORD, CONTINUERECORD, RELEASESEND;

	public static RecordState[] copyValues() {
		return (RecordState[]) values().clone();
	}
}
