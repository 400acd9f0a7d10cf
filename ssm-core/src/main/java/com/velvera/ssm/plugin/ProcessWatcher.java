/*
 * Waits on one OS process in a daemon thread so callers can poll the outcome instead of blocking.
 * Once started, run blocks in waitFor and then records either the exit code and sets the ready
 * flag, or stores the InterruptedException that ended the wait.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.exception.DefaultErrorHandler;

import java.util.concurrent.atomic.AtomicLong;

public class ProcessWatcher extends Thread
{   
    private final Process mProcess;
    /**
     * Holds Integer.MAX_VALUE until waitFor returns, so check hasExitValue before trusting it.
     */
    private int mExitValue = Integer.MAX_VALUE;
    private boolean mHasExitValue = false;
    private Exception mException = null;
    private static AtomicLong count = new AtomicLong(0);
    
    public ProcessWatcher(Process aProcess)
    {
        super(ProcessWatcher.class.getSimpleName() + "_" + count.getAndIncrement());
        setDaemon(true);
        setUncaughtExceptionHandler(DefaultErrorHandler.get());
        mProcess = aProcess;
    }

    public int exitValue()
    {
        return mExitValue;
    }
    
    public boolean hasExitValue()
    {
        return mHasExitValue;
    }
    
    private void hasExitValue(boolean aBool)
    {
        mHasExitValue = aBool;
    }
    
    public boolean hasException()
    {
        return mException != null;
    }
    
    public Exception getException(){
        return mException;
    }
    
    @Override
    public void run()
    {  
        try
        {
            mExitValue = mProcess.waitFor();   
            hasExitValue(true);
        } 
        catch (InterruptedException e)
        {
            // The exit-value flag stays false on this path, so a watcher reports an exception or
            // an exit value, not both.
            mException = e;
        }
    }
   
}
