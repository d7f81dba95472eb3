package com.alnevio.online.utils;

/**
 * Names taken from a path or URL: "http://h/a/b.tar.gz?x=1" has base name "b.tar" and extension
 * "gz". A query or fragment is ignored; a name without a dot has extension "".
 */
public class FileNameUtils {
	private static String getName(String path) {
		if (path == null) {
			return "";
		}
		int end = path.length();
		int q = path.indexOf('?');
		if (q >= 0) {
			end = q;
		}
		int f = path.indexOf('#');
		if (f >= 0 && f < end) {
			end = f;
		}
		path = path.substring(0, end);
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	public static String getBaseName(String path) {
		String name = getName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static String getExtension(String path) {
		String name = getName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
