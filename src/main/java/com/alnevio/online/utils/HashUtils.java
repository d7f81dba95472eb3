/*
 * Hashes text to its MD5 digest written as 32 lowercase hex characters.
 */
package com.alnevio.online.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class HashUtils {
	public static String hash(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x writes a negative byte as its unsigned value, so every byte gives exactly
				// two digits; -1 gives "ff".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(s.hashCode());
		}
	}
}
