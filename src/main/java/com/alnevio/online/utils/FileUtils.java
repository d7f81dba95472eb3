package com.alnevio.online.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers for the SDK's storage folder. Streams handed in are always closed.
 */
public class FileUtils {

	/**
	 * Deletes a file, or a folder with everything in it. True if nothing is left at path.
	 */
	public static boolean deleteFile(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete() || !file.exists();
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Creates the file (empty) and its missing parent folders; an existing file is kept.
	 */
	public static boolean createFile(String path) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		return file.exists() || file.createNewFile();
	}

	public static boolean ensureDir(String dir) {
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}

	/**
	 * Creates the ".nomedia" file at path, so gallery apps skip the folder.
	 */
	public static boolean createNoMediaFile(String path) {
		try {
			return createFile(path);
		} catch (IOException e) {
			Logger.log(e);
			return false;
		}
	}

	/**
	 * A name safe on any file system, the same for the same text: its hash with non-word
	 * characters as "_".
	 */
	public static String toFileName(String s) {
		return HashUtils.hash(s).replaceAll("[\\W]", "_");
	}

	/**
	 * The UTF-8 lines of the stream, without line ends.
	 */
	public static List<String> readLines(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.add(line);
			}
		} finally {
			reader.close();
		}
		return lines;
	}

	/**
	 * Copies the stream to path, creating folders. False on a null stream or an error, when no
	 * partial file is left behind.
	 */
	public static boolean saveToFile(String path, InputStream in) {
		if (in == null) {
			return false;
		}
		OutputStream out = null;
		try {
			createFile(path);
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			return true;
		} catch (IOException e) {
			Logger.log(e);
			HttpUtils.closeQuietly(out);
			new File(path).delete();
			return false;
		} finally {
			HttpUtils.closeQuietly(in);
		}
	}
}
