/*
 * Decides whether a BMC hosts a GH200 platform by asking its Redfish GPU controller for the GPU
 * list and looking at each model string. check builds a controller for the configured BMC and
 * answers GH200 if any GPU matches, otherwise NONE. A missing resource also counts as NONE, while
 * every other request failure is turned into a BMC command exception.
 */
package com.velvera.ssm.gpu.common.platformchecker.impl.gh200;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.gpu.common.platformchecker.GpuPlatformChecker;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.GpuObject;
import com.velvera.ssm.redfish.gpu.gh200.Gh200GpuResourceController;

import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Gh200GpuChecker implements GpuPlatformChecker {
    private static final Logger LOGGER = LoggerFactory.getLogger(Gh200GpuChecker.class);
    private static final String IS_NOT_A_GH200_GPU_SYSTEM = "{} is not a GH200 GPU system.";
    private static final String MODEL = "GH200";

    /**
     * A null model never matches, and the test is a case-sensitive substring check, so any model
     * text containing "GH200" counts.
     */
    private static final Predicate<GpuObject> IS_GH200 = gpu -> (gpu.getModel() != null) && gpu.getModel().contains(MODEL);
    private final ResourceControllerProvider provider;
    private final BmcInterfaceConfig bmcConfig;

    public Gh200GpuChecker(ResourceControllerProvider provider, BmcInterfaceConfig bmcConfig) {
        this.provider = provider;
        this.bmcConfig = bmcConfig;
    }

    @Override
    public GpuPlatformEnum check() throws BMCCommandRequestException {
        Gh200GpuResourceController controller = provider.provide(Gh200GpuResourceController.class, bmcConfig);
        try {
            List<GpuObject> gpus = controller.getGpuObjects();
            // An empty GPU list has no match and falls through to NONE.
            if (gpus.stream().anyMatch(IS_GH200)) {
                return GpuPlatformEnum.GH200;
            } else {
                return GpuPlatformEnum.NONE;
            }
        } catch (ResourceNotFoundException e) {
            LOGGER.debug(IS_NOT_A_GH200_GPU_SYSTEM, bmcConfig.getIp(), e);
            return GpuPlatformEnum.NONE;
        } catch (ResourceRequestException e) {
            // Any other request failure is rethrown in the BMC exception form, tagged with this
            // BMC's config.
            throw BmcCmdRequestExceptionMapper.map(bmcConfig, e);
        }
    }
}
