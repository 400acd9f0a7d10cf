package com.velvera.ssm.gpu.common.platformchecker;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;

/**
 * Tells whether a system carries one GPU platform: that platform, or NONE.
 */
public interface GpuPlatformChecker {
    GpuPlatformEnum check() throws BMCCommandRequestException;
}
