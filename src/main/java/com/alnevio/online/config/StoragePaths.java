/*
 * Path and colour constants: folders and files under an external-storage root, plus relative
 * resource paths under social_res.
 */
package com.alnevio.online.config;

import android.graphics.Color;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
	public static boolean		debugEnabled 		= false;
	/**
	 * Computed once at class load from the external storage directory; later mount changes are not
	 * reflected.
	 */
	public final static String	storageRoot			= Environment.getExternalStorageDirectory().getAbsolutePath()
															+ File.separator + "SocialSdk-Online";
	/**
	 * Folder constants end with a separator so file names can be appended directly.
	 */
	public final static String	imageCacheDir		= storageRoot + File.separator + "ImageCache" + File.separator;
	public final static String	audioDir			= storageRoot + File.separator + "Audio" + File.separator;
	public final static String	sensitiveFile		= storageRoot + File.separator + "sensitive.txt";
	public static final String	packageDir			= StoragePaths.storageRoot + File.separator + "package"
															+ File.separator;

	/**
	 * 系统背景颜色
	 */
	public static final int		backgroundColor		= Color.rgb(0xf6, 0xf4, 0xf5);
	/**
	 *语言配置文件
	 */
	public final static String	stringsFile			= "social_res" + File.separator + "strings-zh.properties";
	/**
	 * 系统默认配置资源文件
	 */
	public final static String	drawableDir			= "social_res" + File.separator + "drawable" + File.separator;
	/**
	 * Mutable and starts as drawableDir, so the drawable folder can be redirected while the
	 * constant stays fixed.
	 */
	public static String		defaultDrawableDir	= drawableDir;
	public final static String	sensitiveAssetFile	= "social_res" + File.separator + "sensitive.txt";

}
