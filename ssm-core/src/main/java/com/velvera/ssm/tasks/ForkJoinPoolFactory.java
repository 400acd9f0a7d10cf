/*
 * Deprecated forwarder with the same overloads as the creator, except that the default pool size
 * comes from the number of available processors. createForEvent again passes true for the async
 * flag.
 */
package com.velvera.ssm.tasks;

import java.util.concurrent.ForkJoinPool;

@Deprecated
public class ForkJoinPoolFactory {

    public static ForkJoinPool create(int size, String threadNamePrefix, boolean asnycMode) {

        return com.velvera.ssm.common.concurrent.ForkJoinPoolCreator.create(size, threadNamePrefix, asnycMode);

    }

    public static ForkJoinPool create(int size, String threadNamePrefix) {
        return create(size, threadNamePrefix, false);
    }

    public static ForkJoinPool create(String threadNamePrefix) {
        return create(Runtime.getRuntime().availableProcessors(), threadNamePrefix, false);
    }

    public static ForkJoinPool createForEvent(String threadNamePrefix) {
        return create(Runtime.getRuntime().availableProcessors(), threadNamePrefix, true);
    }

}
