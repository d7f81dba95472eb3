/*
 * Robolectric tests under the zh-rCN locale qualifier. StringResource reads format strings from an
 * asset file, and SensitiveWordFilter loads its bundled list once SdkState is initialised.
 * tearDown releases SdkState after each test.
 */
package com.alnevio.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnevio.online.manager.SdkState;
import com.alnevio.online.type.TextTemplate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SocialResourceTest {

	@After
	public void tearDown() {
		SdkState.getInstance().release();
	}

	@Test
	public void stringsComeFromTheAssetFile() {
		SdkState.getInstance().init(RuntimeEnvironment.getApplication());
		// The chat_with string takes the name as its format argument.
		assertEquals("与小明聊天", String.format(StringResource.get("chat_with"), "小明"));
	}

	@Test
	public void sensitiveWordsComeFromTheBundledList() {
		SdkState.getInstance().init(RuntimeEnvironment.getApplication());
		SensitiveWordFilter filter = SensitiveWordFilter.getInstance();
		filter.loadWords();
		assertTrue(filter.contains("这个外挂很好用"));
		assertFalse(filter.contains("今天天气很好"));
		assertFalse(filter.contains("管理员"));
		// This word is caught only when the text is checked as a name.
		assertTrue(filter.contains("管理员", TextTemplate.NAME_TEXT));
	}
}
