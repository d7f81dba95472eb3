/*
 * Plain JUnit tests of FileNameUtils, which parses names out of paths and URLs. They also test
 * FileUtils saving, reading and deleting a directory tree under the temp directory.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Test;

public class FileUtilsTest {
	@Test
	public void namesComeFromTheLastPathPartWithoutQuery() {
		// The query and fragment are dropped, and only the last dot splits name from extension. So
		// "pack.v2.zip" gives "pack.v2" and "zip", and a dot in a directory name does not count.
		assertEquals("pack.v2", FileNameUtils.getBaseName("http://h/shop/pack.v2.zip?id=7#top"));
		assertEquals("zip", FileNameUtils.getExtension("http://h/shop/pack.v2.zip?id=7#top"));
		assertEquals("", FileNameUtils.getExtension("/sdcard/dir.d/noext"));
		String name = FileUtils.toFileName("graffiti_1.png_");
		assertEquals(name, FileUtils.toFileName("graffiti_1.png_"));
		assertTrue(name.matches("\\w+"));
	}

	@Test
	public void savesReadsAndDeletesTrees() throws Exception {
		File root = new File(System.getProperty("java.io.tmpdir"), "fu" + System.nanoTime());
		String path = root + "/a/b/words.txt";
		// saveToFile creates the missing a/b directories. readLines returns the UTF-8 lines
		// unchanged.
		assertTrue(FileUtils.saveToFile(path, new ByteArrayInputStream("敏感\nword\n".getBytes("UTF-8"))));
		assertEquals(Arrays.asList("敏感", "word"), FileUtils.readLines(new FileInputStream(path)));
		assertFalse(FileUtils.saveToFile(root + "/x", null));
		// Deleting the root removes its nested directories and file as well.
		assertTrue(FileUtils.deleteFile(root.getPath()));
		assertFalse(root.exists());
	}
}
