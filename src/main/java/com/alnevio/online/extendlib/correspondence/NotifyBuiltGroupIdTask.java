/*
 * Tells each OnGetBuiltGroupIdListener the group id captured when the task was built, not the
 * manager's value at the time the task runs.
 */
package com.alnevio.online.extendlib.correspondence;

import com.alnevio.interfaces.OnGetBuiltGroupIdListener;

class NotifyBuiltGroupIdTask implements Runnable
{
	final BuiltConnectManager manager;
	final long curGroupId;
	NotifyBuiltGroupIdTask(BuiltConnectManager manager, long curGroupId)
	{
		this.manager = manager;
		this.curGroupId = curGroupId;
	}

	@Override
	public void run()
	{
		for(OnGetBuiltGroupIdListener ogbgListener: manager.onGetBuiltGroupIdListeners)
		{
			ogbgListener.onCall(curGroupId);
		}
	}
}
