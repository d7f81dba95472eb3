/*
 * Turns a sent message's status into a result. Status 1 reports the message id and time through
 * onSucceed; any other status calls onFailed with a fixed text. The status is read when onCall
 * runs.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.interfaces.CallBack;
import com.alnevio.interfaces.OnResultCallBack;

class SendMessageCallBack implements CallBack
{
	final BuiltConnectManager manager;
	final com.alnevio.online.domain.Message2 msg;
	final OnResultCallBack callBack;
	SendMessageCallBack(BuiltConnectManager manager, com.alnevio.online.domain.Message2 msg, OnResultCallBack callBack)
	{
		this.manager = manager;
		this.msg = msg;
		this.callBack = callBack;
	}

	@Override
	public void onCall()
	{
		if(msg.getStatus() == 1)
		{
			callBack.onSucceed(msg.getMsgId(), msg.getTime());
		}else
		{
			callBack.onFailed("\u53d1\u9001\u6d88\u606f\u5931\u8d25");
		}
	}
}
