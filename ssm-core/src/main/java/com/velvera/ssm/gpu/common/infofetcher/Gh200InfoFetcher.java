/*
 * Collects GPU log entries from a GH200 board over Redfish and returns them keyed by per-component
 * JSON file names. The controller comes from the provider, and the component names are asked for
 * once. Each component's raw log text is then fetched. If the request for one component fails, its
 * root error message is stored under that component's key and the loop continues. If the name
 * lookup itself fails, the result is an empty map.
 */
package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.gpu.GpuPlatformEnum;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.gh200.Gh200GpuResourceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class differs from NvidiaHgxInfoFetcher in several ways:
 * 1. It does not fetch UBB info.
 * 2. It uses the component names from the controller directly as file names.
 */
public class Gh200InfoFetcher implements GpuInfoFetcher {
    private static final Logger LOGGER = LoggerFactory.getLogger(Gh200InfoFetcher.class);
    private static final String JSON_FILE_EXT = ".json";
    private static final GpuPlatformEnum platform = GpuPlatformEnum.GH200;

    @Override
    public Map<GpuComponentName, GpuComponentInfoContent> generateGpuComponentInfoData(ResourceControllerProvider provider,
            BmcInterfaceConfig bmcConfig) {

        Gh200GpuResourceController gpuResourceController = provider.provide(Gh200GpuResourceController.class, bmcConfig);
        Map<GpuComponentName, GpuComponentInfoContent> logData = new HashMap<>();
        List<String> components = getComponentName(gpuResourceController);
        for (String name : components) {
            // The controller's name is used unchanged with .json appended, so "GPU_0" becomes
            // "GPU_0.json".
            GpuComponentName fileName = new GpuComponentName(name + JSON_FILE_EXT);
            try {
                GpuComponentInfoContent logs = new GpuComponentInfoContent(gpuResourceController.getGpuLogEntriesRawData(name));
                logData.put(fileName, logs);
            }  catch (ResourceRequestException ex) {
                LOGGER.warn("Failed to get the GPU[{}] info. error: ", name, ex);
                logData.put(fileName, new GpuComponentInfoContent(Errors.getRootMessage(ex)));
            } catch (IllegalStateException ex) {
                LOGGER.warn("{} is not support to get NVIDIA log entry.", platform, ex);
            }
        }
        // A HashMap keeps no order. A repeated component name would leave a single entry, holding
        // the last fetch.
        return logData;
    }

    /*
     * Retrieves the GPU component names from the resource controller.
     * Returns an empty list if the request fails.
     */
    private static List<String> getComponentName(Gh200GpuResourceController resourceController) {

        try {
            return resourceController.getGpuComponentNames();
        } catch (ResourceRequestException ex) {
            LOGGER.warn("Failed to get the component names. error: ", ex);
            return Collections.emptyList();
        }
    }
}
