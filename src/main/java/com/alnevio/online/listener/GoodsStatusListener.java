/*
 * A callback that reports an item's new status by emoji type, id and URL.
 */
package com.alnevio.online.listener;

import com.alnevio.online.type.EmojiType;

public interface GoodsStatusListener {

	public void onStatusChanged(EmojiType type, long id, String url);

}
