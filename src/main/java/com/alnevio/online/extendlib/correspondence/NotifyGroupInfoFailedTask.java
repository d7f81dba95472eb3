/*
 * Reports a failed group info request to every non-null callback waiting for that group. It then
 * removes the group's entry, so no later result reaches those callbacks.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.CallBack;

import java.util.ArrayList;

class NotifyGroupInfoFailedTask implements Runnable
{
	final GroupInfoCallBack parent;
	final String errorMsg;
	NotifyGroupInfoFailedTask(GroupInfoCallBack parent, String errorMsg)
	{
		this.parent = parent;
		this.errorMsg = errorMsg;
	}
	
	@Override
	public void run()
	{
		ArrayList<CallBack> cbs = parent.connectManager.groupInfoCallBacks.get(parent.groupId);
		if(cbs != null)
		{
			for(CallBack cb: cbs)
			{
				if(cb != null)
				{
					cb.onFailed(errorMsg);
				}
			}
		}
		parent.connectManager.groupInfoCallBacks.remove(Long.valueOf(parent.groupId));
	}
}
