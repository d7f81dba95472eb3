/*
 * Relative folder name for face resources, ending in a path separator.
 */
package com.alnevio.online.config;

import java.io.File;

/**
 * 表情资源的文件夹
 */
public class FacePaths {
	public final static String faceDir = "face" + File.separator;

}
