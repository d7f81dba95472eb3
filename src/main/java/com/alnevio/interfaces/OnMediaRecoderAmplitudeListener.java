/*
 * Receives int amplitude values through onAmplitudeChanged, or an error text through onFailed.
 */
package com.alnevio.interfaces;

public interface OnMediaRecoderAmplitudeListener {

	public void onAmplitudeChanged(int amplitude);

	public void onFailed(String errorMessage);

}
