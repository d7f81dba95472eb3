/*
 * Static string helpers for null and blank checks, space collapsing, digit tests and duration
 * text. formatDuration writes through one shared builder and formatter and empties the builder
 * before each use.
 */
package com.alnevio.online.utils;

import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串实用类
 */
public class StringUtils {
	
	/*
	 * for formatting duration
	 */
	private static StringBuilder builder = new StringBuilder();

	/**
	 * The formatter appends into builder, so builder has to be emptied before each format call or
	 * old text would stay in front.
	 */
	private static Formatter formatter = new Formatter(builder,
			Locale.getDefault());
	
	public static boolean isEmpty(CharSequence arg0) {
		return arg0 == null || arg0.length() == 0;
	}
	
	/**
	 * 判断两个字符串是否相等
	 */
	public static boolean isEqual(CharSequence arg0, CharSequence arg1) {
		return ObjectUtils.isEqual(arg0, arg1);
	}

	/**
	 * 判断字符串是否为空白
	 */
	public static boolean isBlank(String s) {
		// Whitespace-only strings count as blank, unlike isEmpty, which checks only for null or
		// zero length.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 将连续空格压缩为一个空格并去掉换行
	 */
	public static String stripSpaces(String s) {
		if (s == null) {
			return "";
		}

		for (int i = 0; i < s.length(); i++) {
			int len = countSpaces(s, i);

			if (len >= 2) {
				// For a run of len spaces at i, keeps the last space and drops the rest: "a   b"
				// has 3 spaces at index 1, giving "a" + " b" = "a b".
				s = s.substring(0, i) + s.substring(i + len - 1, s.length());
			}
		}

		// Only the \n character is removed here.
		s = Pattern.compile("\n").matcher(s).replaceAll("");

		return s;
	}

	/**
	 * 计算从offset开始的连续空格数
	 */
	public static int countSpaces(String s, int offset) {
		if (offset < s.length() && s.charAt(offset) == ' ') {
			return 1 + countSpaces(s, offset + 1);
		}

		return 0;
	}

	/**
	 * 判断给定字符串是否由0到9的数字组成
	 */
	public static boolean isDigits(String val) {
		boolean flag = false;
		if (!isBlank(val)) {
			Pattern p = Pattern.compile("[0-9]+");
			Matcher m = p.matcher(val);
			flag = m.matches();
		}
		return flag;
	}

	/**
	 * 将null转换为空字符串
	 */
	public static String nullToEmpty(String str) {
		if (str == null) {
			str = "";
		}
		return str;
	}
	
	/**
	 * 格式化时长
	 * 
	 * @param duration
	 *            毫秒
	 * */
	public static String formatDuration(long duration) {
		int s = (int) (duration / 1000);

		// Example: 3725000 ms is 3725 s, giving hh 1, mm 2, ss 5 and "1:02:05"; 65000 ms gives
		// "01:05".
		int ss = s % 60;

		int mm = (s / 60) % 60;

		int hh = s / 3600;

		builder.setLength(0);

		if (hh > 0) {
			return formatter.format("%d:%02d:%02d", hh, mm, ss).toString();
		} else {
			return formatter.format("%02d:%02d", mm, ss).toString();
		}
	}
}
