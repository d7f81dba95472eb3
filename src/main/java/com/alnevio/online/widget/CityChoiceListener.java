package com.alnevio.online.widget;

/**
 * Result of the camera/album picker (ActivityResultHelper): the path of the picture chosen, or
 * nothing chosen.
 */
public interface CityChoiceListener {

	public void onPhotoPicked(String path);

	public void onCancel();
}
