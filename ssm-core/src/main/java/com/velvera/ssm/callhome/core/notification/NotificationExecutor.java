/*
 * Holds one shared, reusable thread pool for call-home notification work, created when the class
 * loads and stopped with shutdownNow by a JVM shutdown hook.
 */
package com.velvera.ssm.callhome.core.notification;

import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;

import java.util.concurrent.ExecutorService;

final class NotificationExecutor {
    private static ExecutorService executor = ThreadPoolBuilder.createReuse("CallHomeNotify");
    
    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> executor.shutdownNow(), "shutdown"));
    }
    
    public static ExecutorService get() {
        return executor;
    }
    
    private NotificationExecutor() {
    }
}
