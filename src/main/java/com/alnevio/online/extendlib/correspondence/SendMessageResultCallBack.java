/*
 * Maps the message status, read when onCall fires, to the caller's callback. Exactly status 1
 * counts as success and reports the id and time; anything else reports failure with a fixed text.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.interfaces.CallBack;
import com.alnevio.interfaces.OnResultCallBack;

class SendMessageResultCallBack implements CallBack
{
	final BuiltConnectManager manager;
	final com.alnevio.online.domain.Message2 msg;
	final OnResultCallBack callBack;
	SendMessageResultCallBack(BuiltConnectManager manager, com.alnevio.online.domain.Message2 msg, OnResultCallBack callBack)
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
