/*
 * Builds ThreadFactory instances through a fluent builder: get can set a name prefix, deamon marks
 * threads as daemon, and uncaughtExceptionHandler replaces the default handler. Each thread the
 * factory makes is named with the prefix plus a counter, gets the chosen daemon flag and handler,
 * and runs at normal priority.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.exception.DefaultErrorHandler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ThreadFactoryBuilder
{
    private final static Logger logger = LoggerFactory.getLogger(ThreadFactoryBuilder.class);
    /**
     * Static, so numbering is shared by every factory: if other factories have made five threads,
     * this one's first thread with prefix "Worker_" is Worker_5.
     */
    private static final AtomicLong count = new AtomicLong(0);
    private String threadName = "Thread_";
    private boolean isDeamon = false;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;

    private ThreadFactoryBuilder()
    {
        uncaughtExceptionHandler = DefaultErrorHandler.get(); 
    }  
    
    public static ThreadFactoryBuilder get()
    {
        return new ThreadFactoryBuilder();
    }
    
    public static ThreadFactoryBuilder get(String aThreadName)
    {
        return new ThreadFactoryBuilder().name(aThreadName);
    }
    
    public ThreadFactory build()
    {
        return new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable aR)
            {
                // Builder fields are read at each call, so changing the builder after build also
                // changes later threads from that factory.
                Thread t = new Thread(aR, threadName + count.getAndIncrement());
                t.setDaemon(isDeamon);
                t.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                // A new thread inherits its creator's priority, so this resets it.
                if (t.getPriority() != Thread.NORM_PRIORITY)
                {
                    t.setPriority(Thread.NORM_PRIORITY);
                }
                return t;
            }
        };
    }
    
    public ThreadFactoryBuilder name(String aThreadName)
    {
        threadName = aThreadName;
        return this;
    } 
    
    public ThreadFactoryBuilder deamon()
    {
        isDeamon = true;
        return this;
    }
    
    public ThreadFactoryBuilder uncaughtExceptionHandler(Thread.UncaughtExceptionHandler aUncaughtExceptionHandler)
    {
        // A null handler is ignored and the current one is kept.
        if(aUncaughtExceptionHandler != null){
            this.uncaughtExceptionHandler = aUncaughtExceptionHandler;
        }
        return this;
    }
    
}
