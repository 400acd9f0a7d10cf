/*
 * Collects NVIDIA HGX GPU and NVSwitch log entries through a Redfish controller and returns them
 * keyed by JSON file names. Component names come from the chassis odata ids, kept only for GPU SXM
 * and NVSwitch entries, with the chassis path removed. Each name is renamed to form its file key,
 * and its raw logs are fetched. After the per-component loop, the board-wide UBB log is fetched
 * once and stored as UBB.json, whatever happened to the components.
 */
package com.velvera.ssm.gpu.common.infofetcher;

import static com.velvera.ssm.gpu.common.NvidiaConsts.COMPONENT_NAME_PREFIX;
import static com.velvera.ssm.gpu.common.NvidiaConsts.HGX_GPU_SXM;
import static com.velvera.ssm.gpu.common.NvidiaConsts.HGX_NVSWITCH;
import static com.velvera.ssm.gpu.common.NvidiaConsts.NV_SWITCH_COMPONENT_NAME_PREFIX;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.ResourceControllerProvider;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceController;
import com.velvera.ssm.redfish.gpu.nvidia.HgxGpuResourceControllerProxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of the {@link GpuInfoFetcher} for the NVIDIA HGX
 */
public class NvidiaHgxInfoFetcher implements GpuInfoFetcher {
    private static final Logger LOGGER = LoggerFactory.getLogger(NvidiaHgxInfoFetcher.class);
    private static final String JSON_FILE_EXT = ".json";

    @Override
    public Map<GpuComponentName, GpuComponentInfoContent> generateGpuComponentInfoData(ResourceControllerProvider provider,
            BmcInterfaceConfig bmcConfig) {

        HgxGpuResourceControllerProxy gpuResourceController = provider.provide(HgxGpuResourceControllerProxy.class,
                bmcConfig);
        Map<GpuComponentName, GpuComponentInfoContent> logData = new HashMap<>();
        List<String> components = getComponentName(gpuResourceController);
        for (String name : components) {
            GpuComponentName fileName = new GpuComponentName(name);
            try {
                // The file name is set before the log request, so if that request fails, its error
                // is stored under the converted name.
                fileName = new GpuComponentName(convertComponentName(name) + JSON_FILE_EXT);
                String logs = gpuResourceController.getGpuLogEntriesRawData(name);
                logData.put(fileName, new GpuComponentInfoContent(logs));
            } catch (ResourceRequestException ex) {
                LOGGER.warn("Failed to get the GPU[{}] info. error: ", name, ex);
                logData.put(fileName, new GpuComponentInfoContent(Errors.getRootMessage(ex)));
            } catch (NumberFormatException ex) {
                LOGGER.warn("Failed to get the file name from component {}", name, ex);
            }

        }
        try {
            String ubbLogs = gpuResourceController.getUbbLogEntriesRawData();
            logData.put(new GpuComponentName("UBB" + JSON_FILE_EXT), new GpuComponentInfoContent(ubbLogs));
        } catch (ResourceRequestException ex) {
            LOGGER.warn("Failed to get the GPU UBB info. error: ", ex);
            // Unlike the per-component branch, this stores the exception's own message rather than
            // its root message.
            logData.put(new GpuComponentName("UBB" + JSON_FILE_EXT), new GpuComponentInfoContent(ex.getMessage()));
        }
        return logData;
    }

    /*
     * Retrieves the names of the GPU and NVSwitch components from the chassis odata ids,
     * with the chassis path prefix removed. Returns an empty list if the request fails.
     */
    private static List<String> getComponentName(HgxGpuResourceController resourceController) {

        try {
            // Both the filter and the map take String, so the chassis objects here are odata id
            // strings.
            return resourceController.getGpuChassisObject().stream()
                .filter(NvidiaHgxInfoFetcher::isSupportedDeviceType)
                .map(NvidiaHgxInfoFetcher::parseComponentName)
                .toList();
        } catch (ResourceRequestException ex) {
            LOGGER.warn("Failed to get the component names. error: ", ex);
            return Collections.emptyList();
        }
    }

    private static boolean isSupportedDeviceType(String odataId) {
        return (odataId.contains(HGX_GPU_SXM) || odataId.contains(HGX_NVSWITCH));
    }

    private static String parseComponentName(String odataId) {
        String oemPath = "/redfish/v1/Oem/Velvera/HGX_H100/Chassis";
        String aggregatedPath = "/redfish/v1/Chassis/";
        String regexToBeReplaced = oemPath + "/|" + aggregatedPath;
        // The two paths are joined as regex alternatives, so whichever prefix occurs is deleted:
        // "/redfish/v1/Chassis/HGX_GPU_SXM_1" becomes "HGX_GPU_SXM_1".
        return odataId.replaceAll(regexToBeReplaced, "");
    }

    private static String convertComponentName(String originName) {
        if (originName.contains(HGX_NVSWITCH)) {
            // The slot is shifted to one-based numbering, so "HGX_NVSwitch_0" parses slot 0 and
            // becomes "NVSwitch_1".
            int slot = Integer.parseInt(originName.substring(originName.lastIndexOf("_") + 1));
            return String.format("%s_%d", NV_SWITCH_COMPONENT_NAME_PREFIX, slot + 1);
        } else {
            // Other names just lose "HGX_", so "HGX_GPU_SXM_3" becomes "GPU_SXM_3". replace
            // removes every occurrence, not only the leading one.
            return originName.replace(COMPONENT_NAME_PREFIX, "");
        }
    }
}
