/*
 * Picks a GpuInfoFetcher for each platform. The three HGX platforms share NvidiaHgxInfoFetcher,
 * MI300X and GH200 each get their own, and any other platform yields an empty Optional. Every call
 * builds a new instance.
 */
package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;

import java.util.Optional;

/**
 * Factory for the {@link GpuInfoFetcher}
 */
public class GpuInfoFetcherFactory {
    public Optional<GpuInfoFetcher> build(GpuPlatformEnum gpuPlatformEnum) {
        return switch (gpuPlatformEnum) {
            case NVIDIA_HGX_H100, NVIDIA_HGX_H200, NVIDIA_HGX_B200 -> Optional.of(new NvidiaHgxInfoFetcher());
            case AMD_MI300X -> Optional.of(new Mi300xInfoFetcher());
            case GH200 -> Optional.of(new Gh200InfoFetcher());
            default -> Optional.empty();
        };
    }
}
