/*
 * Contract for one way of gathering system information and testing applicability.
 */
package com.velvera.ssm.plugin.sysinfo;

/**
 * 
 * GetSystemInfo strategy
 * 
 */
public interface GetSystemInfoStrategy {
    SystemInfoResult getSystemInfo();

    boolean isSupport();

}
