/*
 * Time helpers for measuring an audio file's length through MediaPlayer, rendering a timestamp
 * relative to a reference time, and detecting quick repeated taps. The tap checks share one static
 * lastTapTime, so isRapidTap, isTapWithin and resetTapTime all act on the same last tap.
 */
package com.alnevio.online.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间实用类
 */
public class TimeUtils {

	/**
	 * 获取amr格式的语音的时长(毫秒)
	 */
	public static long getAudioDuration(String amrFilePath) {
		// Stays -1 when preparing the file throws, so callers see -1 for an empty path, a missing
		// file or an unreadable one.
		long lenSec = -1;

		// 路径为空，直接返回-1
		if(StringUtils.isEmpty(amrFilePath)) {
			return -1;
		}
		
		File amr = new File(amrFilePath);
		if (!amr.exists()) {
			return -1;
		}
		
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(amrFilePath);
			player.prepare();
			lenSec = player.getDuration();
		} catch (Exception e) {
			Logger.log(e.toString());
		} finally {
			// Released in every case once created, so no player is left holding the file.
			player.release();
		}

		return lenSec;
	}

	/**
	 * 把时间戳转换成本地时间 并根据规则格式化日期
	 */
	public static String formatTimestamp(long currentTime, long timestamp) {
		String formatTimestamp = null;
		String str_currentTime;
		String str_timestamp;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calCurrentTime = Calendar.getInstance();
		Calendar calTimestamp = Calendar.getInstance();
		calCurrentTime.setTimeInMillis(currentTime);
		// Both times are formatted as yyyy-MM-dd HH:mm:ss so that year, month and day can be cut
		// out at the fixed offsets 0-4, 5-7 and 8-10.
		str_currentTime = dateFormat.format(calCurrentTime.getTime());
		calTimestamp.setTimeInMillis(timestamp);
		str_timestamp = dateFormat.format(calTimestamp.getTime());
		// 获取当前时间戳年月
		int currentTime_y = Integer.parseInt(str_currentTime.substring(0, 4));
		int timestamp_y = Integer.parseInt(str_timestamp.substring(0, 4));
		int currentTime_m;
		int timestamp_m;
		int currentTime_d;
		int timestamp_d;
		dateFormat = null;
		// Formatted in the default time zone, the same zone used to split out the parts above.
		Date date = new Date(timestamp);
		// The pattern depends on how timestamp compares with currentTime. An earlier year gives the
		// full date. An earlier month or day in the same year gives MM月dd日. The same day gives
		// HH:mm. A timestamp after currentTime gives the full date and time.
		if (currentTime_y > timestamp_y) {
			dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			formatTimestamp = dateFormat.format(date);
		} else if (currentTime_y == timestamp_y) {
			currentTime_m = Integer.parseInt(str_currentTime.substring(5, 7));
			timestamp_m = Integer.parseInt(str_timestamp.substring(5, 7));
			if (currentTime_m > timestamp_m) {
				dateFormat = new SimpleDateFormat("MM月dd日");
				formatTimestamp = dateFormat.format(date);
			} else if (currentTime_m == timestamp_m) {
				currentTime_d = Integer.parseInt(str_currentTime.substring(8, 10));
				timestamp_d = Integer.parseInt(str_timestamp.substring(8, 10));
				if (currentTime_d > timestamp_d) {
					dateFormat = new SimpleDateFormat("MM月dd日");
					formatTimestamp = dateFormat.format(date);
				} else if (currentTime_d == timestamp_d) {
					dateFormat = new SimpleDateFormat("HH:mm");
					formatTimestamp = dateFormat.format(date);
				} else {
					dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
					formatTimestamp = dateFormat.format(date);
				}
			} else {
				dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				formatTimestamp = dateFormat.format(date);
			}
		} else {
			dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			formatTimestamp = dateFormat.format(date);
		}
		return formatTimestamp;
	}

	private static long lastTapTime;

	/**
	 * Setting 0 makes the next tap check measure from the epoch, so that check returns false.
	 */
	public static void resetTapTime() {
		lastTapTime = 0;
	}

	/**
	 * 快速双击判断 时间间隔为600毫秒
	 */
	public static boolean isRapidTap() {
		long currentTap = System.currentTimeMillis();
		// lastTapTime is updated on both outcomes, so each tap is measured from the one before it:
		// after a first tap, taps 500 ms apart all count as rapid.
		if (currentTap - lastTapTime < 600) {
			lastTapTime = currentTap;
			return true;
		}

		lastTapTime = currentTap;
		return false;
	}

	/**
	 * Works like isRapidTap, with the 600 ms window replaced by interval.
	 */
	public static boolean isTapWithin(int interval) {
		long currentTap = System.currentTimeMillis();
		if (currentTap - lastTapTime < interval) {
			lastTapTime = currentTap;
			return true;
		}

		lastTapTime = currentTap;
		return false;
	}
}
