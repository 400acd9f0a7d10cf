/*
 * Collects the single log file of an AMD MI300X platform. It gets the AMD GPU controller for the
 * BMC from the provider, reads the UBB log entries, and stores them under UBB.json. When the read
 * fails with ResourceRequestException, the same key holds the error's root message instead, so the
 * map still has its one entry.
 */
package com.velvera.ssm.gpu.common.infofetcher;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.amd.AmdGpuResourceControllerProxy;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AMD MI300X: the event log of the universal base board (UBB), which carries the GPU events.
 */
public class Mi300xInfoFetcher implements GpuInfoFetcher {
    private static final Logger LOGGER = LoggerFactory.getLogger(Mi300xInfoFetcher.class);
    private static final String UBB_FILE_NAME = "UBB.json";

    @Override
    public Map<GpuComponentName, GpuComponentInfoContent> generateGpuComponentInfoData(ResourceControllerProvider provider,
            BmcInterfaceConfig bmcConfig) {
        // Obtained outside the try, so a failure to provide the controller propagates to the
        // caller.
        AmdGpuResourceControllerProxy controller = provider.provide(AmdGpuResourceControllerProxy.class, bmcConfig);
        Map<GpuComponentName, GpuComponentInfoContent> logData = new HashMap<>();
        try {
            logData.put(new GpuComponentName(UBB_FILE_NAME), new GpuComponentInfoContent(controller.getUbbLogEntriesRawData()));
        } catch (ResourceRequestException ex) {
            LOGGER.warn("Failed to get the MI300X UBB info. error: ", ex);
            // The file content is then plain error text rather than JSON log data.
            logData.put(new GpuComponentName(UBB_FILE_NAME), new GpuComponentInfoContent(Errors.getRootMessage(ex)));
        }
        return logData;
    }
}
