package com.velvera.ssm.server.scheduling;

import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class StateChangeListenerThreadPoolProvider {
    /**
     * One pool of 10 threads, created at class load and shared by every caller of get().
     */
    private static ThreadPoolExecutor executor = ThreadPoolBuilder.custom().poolSize(10).liveTimeSec(10).enableShutdownHook().threadName("StateChangeListenerPool_").build();

    // clients are not allowed to create a new instance of this class, please get it via static method.
    private StateChangeListenerThreadPoolProvider() {

    }

    public static ExecutorService get()
    {
        return executor;
    }

    public static int getQueueSize()
    {
        // Counts tasks waiting for a free thread, not those already running.
        return executor.getQueue().size();
    }
}
