/*
 * Deprecated forwarder to the pool creator in the common concurrent package. The shorter overloads
 * default the async flag to false and the size to PlatformUtil's default thread count, and
 * createForEvent passes true for the async flag.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.PlatformUtil;

import java.util.concurrent.ForkJoinPool;

@Deprecated
public class ForkJoinPoolCreator {

    public static ForkJoinPool create(int size, String threadNamePrefix, boolean asnycMode) {

        return com.velvera.ssm.common.concurrent.ForkJoinPoolCreator.create(size, threadNamePrefix, asnycMode);

    }

    public static ForkJoinPool create(int size, String threadNamePrefix) {
        return create(size, threadNamePrefix, false);
    }

    public static ForkJoinPool create(String threadNamePrefix) {
        return create(PlatformUtil.getDefaultThreadPoolNum(), threadNamePrefix, false);
    }

    public static ForkJoinPool createForEvent(String threadNamePrefix) {
        return create(PlatformUtil.getDefaultThreadPoolNum(), threadNamePrefix, true);
    }

}
