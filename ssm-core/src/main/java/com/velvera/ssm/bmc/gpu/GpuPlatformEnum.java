package com.velvera.ssm.bmc.gpu;

/**
 * The GPU platform a system carries, as the GPU platform checkers detect it. NONE means no
 * supported GPU platform was found.
 */
public enum GpuPlatformEnum {
    NONE,
    NVIDIA_HGX_H100,
    NVIDIA_HGX_H200,
    NVIDIA_HGX_B200,
    AMD_MI300X,
    GH200
}
