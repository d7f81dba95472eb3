/*
 * Compares two references without failing on null: a null first argument equals only a null second
 * one, otherwise the first object's equals decides.
 */
package com.alnevio.online.utils;

public class ObjectUtils {

	/**
	 * 比较对象是否相等
	 * 
	 * @return true:相等;false:不相等
	 */
	public static boolean isEqual(Object object1, Object object2) {
		return object1 == null ? object2 == null : object1.equals(object2);
	}
}
