/*
 * Detects the AMD MI300X platform only by whether the BMC's Redfish service answers a UBB request.
 * check asks a proxy controller for the UBB, reports AMD_MI300X if the call returns, reports NONE
 * if the resource is not found, and converts any other request failure into a BMC command
 * exception.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.mi300x;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.amd.AmdGpuResourceControllerProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Mi300xGpuChecker implements GpuPlatformChecker {
    private static final Logger LOGGER = LoggerFactory.getLogger(Mi300xGpuChecker.class);
    private static final String CEHCK_FAIL_MESSAGE = "[{}] Failed to retrieve UBB.";
    private final ResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;

    public Mi300xGpuChecker(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    @Override
    public GpuPlatformEnum check() throws BMCCommandRequestException {
        try {
            // The returned UBB is discarded; only the absence of an exception matters for the
            // result.
            provider.provide(AmdGpuResourceControllerProxy.class, bmcConfig).getUbb();
            return GpuPlatformEnum.AMD_MI300X;
        } catch (ResourceNotFoundException e) {
            // Logged at debug level with the BMC address, because a not-found answer is the normal
            // outcome on other platforms.
            LOGGER.debug(CEHCK_FAIL_MESSAGE, bmcConfig.getIp(), e);
            return GpuPlatformEnum.NONE;
        } catch (ResourceRequestException e) {
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
