/*
 * Lazily loads a per-language properties file from the app's assets and serves strings from it
 * through a static singleton. A failed load or a call to close sets needReload, so the next get
 * tries the load again.
 */
package com.alnevio.online.utils;

import java.io.InputStream;
import java.util.Properties;

import com.alnevio.online.config.StoragePaths;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.Language;

/**
 * 字符串资源加载类
 */
public class StringResource {

	private Properties properties = new Properties();
	
	private InputStream stream;
	
	private boolean needReload = false;
	
	private static StringResource instance = null;
	
	private StringResource() {
		load();
	}
	
	/**
	 * 加载资源文件
	 */
	private void load() {
		/*
		 * 按语言加载资源文件, EN与TW不打开文件
		 */
		Language language = DeviceUtils.detectLanguage(Language.ZH);
		
		try {
			switch (language) {
			case EN:
			case TW:
				break;
			default:
				stream = SdkState.getInstance().getContext().getAssets()
						.open(StoragePaths.stringsFile);
				break;
			}

			properties.load(stream);
		} catch (Exception e) {
			Logger.log(e.getMessage());
			needReload = true;
		}
	}
	
	/**
	 * 取出字符串
	 */
	public String get(String key, String defaultValue) {
		if (needReload) {
			load();
		}
		
		String value = "";
		
		/*
		 * properties按ISO-8859-1读取, 转回utf-8
		 */
		try {
			// Example: a Chinese character stored as three UTF-8 bytes is read by Properties as
			// three Latin-1 characters. getBytes restores those three bytes, and decoding them as
			// UTF-8 yields the character again. If this throws, the empty string is returned.
			value = new String(properties.getProperty(key, defaultValue).getBytes("ISO-8859-1"), "utf-8");
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}
		
		return value;
	}
	
	/**
	 * 取出字符串
	 */
	public static String get(String key){
		// The singleton is built on first use, and keys that are missing map to the empty string.
		if (null == instance) {
			instance = new StringResource();
		}
		
		return instance.get(key, "");
	}
	
	/**
	 * 释放资源
	 */
	public static void release() {
		if (null != instance) {
			instance.close();
		}
	}
	
	/**
	 * 关闭
	 */
	public void close() {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				// ignore
			}
		}
		
		// Makes the next get load the file again rather than reuse what was read before.
		needReload = true;
	}
}
