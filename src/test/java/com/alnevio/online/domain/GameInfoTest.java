/*
 * Checks that GameInfo.parseJson reads a server game object. It keeps the id as given, joins the
 * icon onto PathHolder.value, keeps the forum URL, and gives the name "unknow" when the JSON has
 * no name field.
 */
package com.alnevio.online.domain;

import static org.junit.Assert.assertEquals;

import com.alnevio.online.config.PathHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameInfoTest {
	@Test
	public void parsesTheServersGameJson() throws Exception {
		// PathHolder.value is static, so it is set before parsing; the expected icon URL is this
		// prefix followed by "i.png".
		PathHolder.value = "http://res/";
		GameInfo info = new GameInfo();
		info.parseJson(new JSONObject("{\"id\":\"7\",\"icon\":\"i.png\",\"backgroundIcon\":\"\","
				+ "\"packages\":\"a,,b\",\"forumUrl\":\"f\"}"));
		assertEquals("7", info.getGameId());
		assertEquals("http://res/i.png", info.getGameIconUrl());
		assertEquals("unknow", info.getGameName());
		assertEquals("f", info.getForumUrl());
	}
}
