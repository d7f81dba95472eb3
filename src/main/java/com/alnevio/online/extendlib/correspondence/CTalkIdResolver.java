/*
 * Wraps a batch-id listener for one player. On success it stores the first returned id in the
 * manager's cTalkIds map under key, then forwards the whole array. On failure it forwards only the
 * error and caches nothing.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.OnGetBatchCTalkInnerIDListener;

/**
 * Caches the chat id found for a player under its key, then passes the result on.
 */
class CTalkIdResolver implements OnGetBatchCTalkInnerIDListener
{
	final BuiltConnectManager manager;
	final OnGetBatchCTalkInnerIDListener listener;
	final String playerId;
	final String key;
	CTalkIdResolver(BuiltConnectManager manager, OnGetBatchCTalkInnerIDListener listener, String playerId, String key)
	{
		this.manager = manager;
		this.listener = listener;
		this.playerId = playerId;
		this.key = key;
	}
	@Override
	public void onGetBatchCTalkInnerSuccessed(long[] ids)
	{
		manager.cTalkIds.put(key, Long.valueOf(ids[0]));
		listener.onGetBatchCTalkInnerSuccessed(ids);
	}
	@Override
	public void onGetBatchCTalkInnerFailed(String error)
	{
		listener.onGetBatchCTalkInnerFailed(error);
	}
}
