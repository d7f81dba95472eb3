/*
 * One shared, mutable string, empty until some caller assigns it.
 */
package com.alnevio.online.config;

public class PathHolder {
	public static String value = "";

}
