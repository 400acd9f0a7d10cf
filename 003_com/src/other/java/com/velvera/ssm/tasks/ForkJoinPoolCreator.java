/*
 * Static helpers that build named ForkJoinPools. The shorter overloads fill in defaults and all
 * delegate to the three-argument form.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.PlatformUtil;

import java.util.concurrent.ForkJoinPool;

/**
 * Forwards to com.velvera.ssm.common.concurrent.ForkJoinPoolCreator. The default pool size
 * comes from PlatformUtil.
 */
@Deprecated
public class ForkJoinPoolCreator {

    public static ForkJoinPool create( int poolSize, String namePrefix, boolean asyncMode ) {
        return com.velvera.ssm.common.concurrent.ForkJoinPoolCreator.create(poolSize, namePrefix, asyncMode);
    }
    
    public static ForkJoinPool create( int poolSize, String namePrefix ) {
        return create( poolSize, namePrefix, false );
    }
    
    public static ForkJoinPool create(String namePrefix) {
        // Non-async mode means LIFO scheduling of local tasks, the usual choice for fork/join
        // work.
        return create( PlatformUtil.getDefaultThreadPoolNum(), namePrefix, false );
    }
    
    public static ForkJoinPool createForEvent(String namePrefix) {
        // asyncMode true gives FIFO scheduling for tasks that are never joined, which suits
        // event-style submissions.
        return create( PlatformUtil.getDefaultThreadPoolNum(), namePrefix, true );
    }



}
