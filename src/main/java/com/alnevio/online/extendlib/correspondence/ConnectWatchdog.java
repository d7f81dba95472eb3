/*
 * A daemon thread polls the chat manager's connection and asks ConnectManager to start a new
 * connection each time the check fails. It waits longer between polls the longer no healthy check
 * is seen.
 */
package com.alnevio.online.extendlib.correspondence;

/**
 * 服务器连接Watchdog,用于检测socket是否有效
 */
public class ConnectWatchdog extends Thread 
{
    /**
     * Volatile so that setRunning(false) from another thread is seen at the next loop test, after
     * the current sleep ends.
     */
    private volatile boolean running = true;

    private final ConnectManager connectManager;

    private int retryCount;

    ConnectWatchdog(ConnectManager connectManager)
    {
        this.connectManager = connectManager;
        this.retryCount = 0;
        // A daemon thread, so a watchdog that is still running does not keep the process alive.
        setDaemon(true);
    }
    
    /**
     * Seconds to wait, by passes since the last healthy check: passes 0-7 wait 10, 8-13 wait 60, 14-20 wait 300, later ones
     * 600.
     */
    private int computeRetryInterval()
    {
        int interval = 10;
        if(retryCount > 20)
        {
        	interval = 600;
        }
        else if(retryCount > 13)
        {
        	interval = 300;
        }
        else if(retryCount > 7)
        {
        	interval = 60;
        }
        return interval;
    }

    public void setRunning(boolean running)
    {
        this.running = running;
    }

    public boolean isRunning()
    {
        return this.running;
    }

    @Override
    public void run()
    {
        // An interrupt during sleep throws InterruptedException, which is caught below and ends
        // the loop.
        try
        {
            while (!isInterrupted() && running)
            {
            	 // A null chat manager ends this watchdog for good, because a finished thread
            	 // cannot be started again.
            	 if(connectManager.getChatManager() == null) break;
            	
            	if(!connectManager.getChatManager().checkClientConnect())
            	{
            		//连接断开
            		connectManager.startConnect();
            	}
            	else
            	{
            		// The count is reset before the sleep, so a healthy pass sleeps 10 seconds and
            		// leaves the count at 1.
            		this.retryCount = 0;
            	}
            	sleep(computeRetryInterval() * 1000L);
                this.retryCount++;
            }
        } 
        catch (Exception e)
        {
        }
    }
}
