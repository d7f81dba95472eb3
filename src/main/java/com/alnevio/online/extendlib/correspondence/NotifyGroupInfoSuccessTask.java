/*
 * Calls onSuccessed on each non-null callback waiting for the group, then drops the group's
 * callback list, so each of them is completed only once.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.correspondence.interfaces.CallBack;

import java.util.ArrayList;

class NotifyGroupInfoSuccessTask implements Runnable
{
	final GroupInfoCallBack parent;
	NotifyGroupInfoSuccessTask(GroupInfoCallBack parent)
	{
		this.parent = parent;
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
					cb.onSuccessed();
				}
			}
		}
		parent.connectManager.groupInfoCallBacks.remove(Long.valueOf(parent.groupId));
	}
}
