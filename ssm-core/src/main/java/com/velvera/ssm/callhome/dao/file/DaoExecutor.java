package com.velvera.ssm.callhome.dao.file;

import com.velvera.ssm.common.concurrent.ForkJoinPoolCreator;

import java.util.concurrent.ForkJoinPool;

/**
 * 
 * Note: it is use to create a ForkJoinPool executor.
 * Note: since it is package scope, user outside the package cannot see this class.
 *
 */
final class DaoExecutor {
    /**
     * One pool shared by all call-home DAOs in this package.
     */
    private static ForkJoinPool executor = ForkJoinPoolCreator.create("CallHomeDao");
    
    static 
    {
        // At JVM exit, running tasks are interrupted and later submits are rejected.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> executor.shutdownNow(), "shutdown" ));
    }
    
    public static ForkJoinPool get() {
        return executor;
    }
    
    private DaoExecutor() {}
}
