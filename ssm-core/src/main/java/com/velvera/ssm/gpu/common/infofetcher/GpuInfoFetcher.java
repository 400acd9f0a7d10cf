package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.ResourceControllerProvider;

import java.util.Map;

/**
 * Collects the logs of the GPU components of one platform, one file content per component.
 */
public interface GpuInfoFetcher {
    Map<GpuComponentName, GpuComponentInfoContent> generateGpuComponentInfoData(ResourceControllerProvider provider,
            BmcInterfaceConfig bmcConfig);
}
