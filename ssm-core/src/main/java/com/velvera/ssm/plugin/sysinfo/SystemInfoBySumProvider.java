/*
 * Eager singleton that hands out a new GetSystemInfoBySum on each create call, so each run gets
 * its own instance.
 */
package com.velvera.ssm.plugin.sysinfo;

import com.velvera.ssm.plugin.sum.GetSystemInfoBySum;

/**
 *
 * Factory Class - Provider of {@link GetSystemInfoBySum}
 *
 */
public class SystemInfoBySumProvider {

    private static SystemInfoBySumProvider instance = new SystemInfoBySumProvider();

    private SystemInfoBySumProvider() {
    }
    
    public static SystemInfoBySumProvider get() {
        return instance;
    }

    /**
     * Not cached: two calls return two distinct objects.
     */
    public GetSystemInfoBySum create() {
        return new GetSystemInfoBySum();
    }
}
