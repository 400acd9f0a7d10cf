/*
 * Static helpers that build named ForkJoinPools through the common concurrent creator, with the
 * processor count as the default pool size.
 */
package com.velvera.ssm.tasks;

import java.util.concurrent.ForkJoinPool;

@Deprecated
public class ForkJoinPoolFactory {

    public static ForkJoinPool create( int poolSize, String namePrefix, boolean asyncMode ) {
        return com.velvera.ssm.common.concurrent.ForkJoinPoolCreator.create(poolSize, namePrefix, asyncMode) ;
    }
    
    public static ForkJoinPool create( int poolSize, String namePrefix ) {
        return create( poolSize, namePrefix, false );
    }
    
    public static ForkJoinPool create(String namePrefix) {
        // availableProcessors is read on every call, so the size follows the processors the JVM
        // can use at that moment.
        return create( Runtime.getRuntime().availableProcessors(), namePrefix, false );
    }
    
    public static ForkJoinPool createForEvent(String namePrefix) {
        return create( Runtime.getRuntime().availableProcessors(), namePrefix, true );
    }



}
