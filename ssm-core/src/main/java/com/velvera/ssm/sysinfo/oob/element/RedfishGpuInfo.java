/*
 * Builds one string row per PCIe device that the Redfish resource controller reports as a GPU, for
 * the inherited GPU-info table. getRecords gets a PcieDeviceResourceController for the stored
 * SysinfoContent. For each GPU device it merges fields from the device resource, the device's
 * system OEM map, the OEM map of its first PCIe function, and its converted Redfish status. Rows
 * go one at a time to the inherited combineResult, and the accumulated list leaves through
 * returnResult on every exit path. Any exception during collection is logged, and the rows
 * gathered so far are still returned.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.intel.podm.client.resources.redfish.PcieDeviceFunctionResource;
import com.intel.podm.client.resources.redfish.PcieDeviceResource;
import com.intel.podm.common.types.GpuType;
import com.intel.podm.common.types.Status;
import com.velvera.ssm.redfish.pciedevice.PcieDeviceResourceController;
import com.velvera.ssm.redfish.pciedevice.PcieEnum;
import com.velvera.ssm.sysinfo.element.gpu.impl.AbstractGpuInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves GPU records via Redfish API. 
 * 
 */
public class RedfishGpuInfo extends AbstractGpuInfo {
    private static Logger logger = LoggerFactory.getLogger(RedfishGpuInfo.class);

    /* The following string keys are used to get Redfish OEM objects */
    private static final String OEM_GPU_SLOT = "GPUSlot";
    /**
     * Keys read directly from the device's own system OEM map; an absent key becomes an empty
     * column, while a key present with a null value yields null.
     */
    private static final String OEM_BOARD_PART_NUMBER = "Board part number";
    private static final String OEM_MEMORY_VENDOR = "Memory vendor";
    private static final String OEM_MEMORY_PART_NUMBER = "Memory part number";
    private static final String OEM_ECC_STATISTIC = "ECC statistic";
    private static final String OEM_GPU_GUID = "GPU GUID";
    private static final String OEM_INFO_ROM_VERSION = "InfoROM version";
    /**
     * These keys are not read from the device map but inside the nested map stored under GPUDevice
     * in the OEM map of the device's first PCIe function.
     */
    private static final String OEM_PCIE_FUNCTION_GPU_DEVICE = "GPUDevice";
    private static final String OEM_PCIE_FUNCTION_GPU_VENDOR = "GPUVendor";
    private static final String OEM_PCIE_FUNCTION_GPU_CAPACITY0 = "GPUCapacity0";
    private static final String OEM_PCIE_FUNCTION_GPU_CAPACITY1 = "GPUCapacity1";
    private static final String OEM_PCIE_FUNCTION_GPU_CAPACITY2 = "GPUCapacity2";

    /**
     * Stays null when the no-argument constructor is used, which makes getRecords return an empty
     * result without contacting Redfish.
     */
    private SysinfoContent systeminfoContent = null;

    public RedfishGpuInfo() {
    }

    public RedfishGpuInfo(SysinfoContent systeminfoContent) {
        this.systeminfoContent = systeminfoContent;
    }

    protected boolean containsNullObject() {
        return null == systeminfoContent;
    }

    @Override
    public String[][] getRecords() {

        List<String[]> result = new ArrayList<String[]>();

        if (containsNullObject()) {
            return returnResult(result);
        }

        try {

            // Use Redfish API to get GPU details
            PcieDeviceResourceController resourceController = RedfishSysInfoUtil
                            .getRedfishResourceController(PcieDeviceResourceController.class, systeminfoContent);
            // The filter keeps only devices whose PcieEnum type is GPU, so other PCIe devices
            // never produce rows.
            List<PcieDeviceResource> resources = resourceController.getPcieDevices(type -> type == PcieEnum.GPU);
            if (resources.isEmpty()) {
                return returnResult(result);
            }

            for (PcieDeviceResource resource : resources) {

                Map<String, Object> oem = resource.getSystemOem();
                // The slot value is cast to Integer before being stringified, so a slot of 3
                // becomes "3"; a value of another type throws and ends the loop through the catch
                // below.
                String gpuSlot = oem.containsKey(OEM_GPU_SLOT) ? String.valueOf(((Integer)oem.get(OEM_GPU_SLOT)).intValue()) : "";
                String boardPartNumber = oem.containsKey(OEM_BOARD_PART_NUMBER) ? (String)oem.get(OEM_BOARD_PART_NUMBER) : "";
                String memoryVendor = oem.containsKey(OEM_MEMORY_VENDOR) ? (String)oem.get(OEM_MEMORY_VENDOR) : "";
                String memoryPartNumber = oem.containsKey(OEM_MEMORY_PART_NUMBER) ? (String)oem.get(OEM_MEMORY_PART_NUMBER) : "";
                String eccStatistic = oem.containsKey(OEM_ECC_STATISTIC) ? (String)oem.get(OEM_ECC_STATISTIC) : "";
                String gpuGuid = oem.containsKey(OEM_GPU_GUID) ? (String)oem.get(OEM_GPU_GUID) : "";
                String infoRomVersion = oem.containsKey(OEM_INFO_ROM_VERSION) ? (String)oem.get(OEM_INFO_ROM_VERSION) : "";

                // Get PCIe function information
                List<PcieDeviceFunctionResource> pcieDeviceFunctionResources = resourceController.getPcieDeviceFunctionResource(resource);
                // These four keep their empty-string value unless the first PCIe function carries
                // a GPUDevice map.
                String gpuVendor = "";
                String gpuCapacity0 = "";
                String gpuCapacity1 = "";
                String gpuCapacity2 = "";
                // Only element 0 of the function list is consulted; further functions of the same
                // device are not read.
                if (!pcieDeviceFunctionResources.isEmpty()) {
                    // Use first PCIe Function Resource
                    Map<String, Object> pcieDeviceFunctionOem = pcieDeviceFunctionResources.get(0).getSystemOem();
                    @SuppressWarnings("unchecked")
                    Map<String, Object> gpuDeviceInfo = 
                            (Map<String, Object>)pcieDeviceFunctionOem.get(OEM_PCIE_FUNCTION_GPU_DEVICE);
                    if (gpuDeviceInfo != null) {
                        // Unlike the device-level keys there is no containsKey check here, so a
                        // missing vendor or capacity entry gives null rather than an empty string.
                        gpuVendor = (String) gpuDeviceInfo.get(OEM_PCIE_FUNCTION_GPU_VENDOR);
                        gpuCapacity0 = (String) gpuDeviceInfo.get(OEM_PCIE_FUNCTION_GPU_CAPACITY0);
                        gpuCapacity1 = (String) gpuDeviceInfo.get(OEM_PCIE_FUNCTION_GPU_CAPACITY1);
                        gpuCapacity2 = (String) gpuDeviceInfo.get(OEM_PCIE_FUNCTION_GPU_CAPACITY2);
                    }
                }

                // Each status part stays null when the device has no Status or that part is
                // absent; present parts are converted from their toString form by
                // RedfishSysInfoUtil.
                String state = null;
                String health = null;
                String healthRollup = null;
                Status resourceStatus = resource.getStatus();
                if (resourceStatus != null) {
                    state = resourceStatus.getState() != null ? 
                            RedfishSysInfoUtil.convertRedfishStateToDbState(resourceStatus.getState().toString()) : null;
                    health = resourceStatus.getHealth() != null ? 
                            RedfishSysInfoUtil.convertRedfishHealthToDbHealth(resourceStatus.getHealth().toString()) : null;
                    healthRollup = resourceStatus.getHealthRollup() != null ? 
                            RedfishSysInfoUtil.convertRedfishHealthToDbHealth(resourceStatus.getHealthRollup().toString()) : null;
                }
                
                // Insert GPU into return object
                String[] values = {
                        GpuType.PCIE.toString(),
                        resource.getName(),
                        resource.getModel(),
                        resource.getSerialNumber(),
                        resource.getPartNumber(),
                        resource.getFirmwareVersion(),
                        state,
                        health,
                        healthRollup,
                        gpuSlot,
                        boardPartNumber,
                        memoryVendor,
                        memoryPartNumber,
                        eccStatistic,
                        gpuGuid,
                        infoRomVersion,
                        gpuVendor,
                        gpuCapacity0,
                        gpuCapacity1,
                        gpuCapacity2
                };

                // The row has 20 positional columns: type PCIE, name, model, serial, part number,
                // firmware, state, health, health rollup, then the seven device OEM values and the
                // four function OEM values. Inserting or reordering one shifts every later column,
                // and a new array per device keeps rows separate.
                combineResult(result, values);
            }

        } catch (Exception e) {
            // Catches failures from the controller lookup as well as from per-device parsing;
            // systeminfoContent is non-null here because of the earlier guard, and rows added
            // before the failure remain in result.
            logger.error(systeminfoContent.getAddress() + " fails to get GPU Info via Redfish.", e);
        }

        return returnResult(result);
    }
}
