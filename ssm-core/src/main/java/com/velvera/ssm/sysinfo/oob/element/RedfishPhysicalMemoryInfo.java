/*
 * Builds physical memory rows from the module list a MemoryResourceController reads over Redfish
 * for one SysinfoContent. getRecords numbers modules by their position in that list and formats
 * each into a positional string array. It uses genBankLabel to build a location label when the
 * module reports one. The row count is logged on every path that reaches the end, including after
 * a failure.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.redfish.memory.MemoryResourceController;
import com.velvera.ssm.redfish.memory.PhysicalMemory;
import com.velvera.ssm.sysinfo.element.physicalmemory.impl.AbstractPhysicalMemoryInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishPhysicalMemoryInfo extends AbstractPhysicalMemoryInfo {
    private static Logger logger = LoggerFactory.getLogger(RedfishPhysicalMemoryInfo.class);
    private SysinfoContent systeminfoContent = null;

    public RedfishPhysicalMemoryInfo() {
    }

    public RedfishPhysicalMemoryInfo(SysinfoContent systeminfoContent) {
        this.systeminfoContent = systeminfoContent;
    }

    protected boolean containsNullObject() {
        return (null == systeminfoContent);
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        if (containsNullObject())
            return returnResult(result);
        try {
            MemoryResourceController memoryController = RedfishSysInfoUtil.getRedfishResourceController(MemoryResourceController.class, systeminfoContent);
            List<PhysicalMemory> memorys = memoryController.getPhysicalMemoryList();

            if (memorys.size() == 0) {
                return returnResult(result);
            }
            // Counts rows built, so the first module is labelled Physical Memory 0, the second
            // Physical Memory 1, and so on in list order.
            int num = 0;
            for (PhysicalMemory memory : memorys) {
                // Positions follow the inline column comments; deviceName, assetTag and
                // revisionCode have no Redfish source and stay empty.
                String[] values = new String[]{
                        /*socketDesignation*/"Physical Memory " + num,
                        /*memoryType*/"Physical Memory",
                        /*memoryDeviceSetName*/genBankLabel(memory),
                        /*memoryPartition*/memory.getDeviceLocator(),
                        /*memoryDeviceName*/"",
                        /*memoryDeviceAssetTag*/"",
                        /*memoryManufactureName*/memory.getManufacturer(),
                        /*memoryPartNumber*/memory.getPartNumber(),
                        /*memorySize*/memory.getCapacity(),
                        /*memoryDataWidth*/memory.getDataWidth(),
                        /*memoryTotalWidth*/memory.getTotalWidth(),
                        /*serialNumber*/memory.getSerialNumber(),
                        /*revisionCode*/"",
                        /*memoryDeviceSpeed*/memory.getSpeed(),
                        /*extMemoryType*/RedfishSysInfoUtil.convertRedfishStateToDbState(memory.getState()),
                        /*extMemoryType*/RedfishSysInfoUtil.convertRedfishHealthToDbHealth(memory.getHealth()),
                        /*memoryDeviceLocation*/memory.getMemoryType()
                };
                num++;
                combineResult(result, values);
            }
        } catch (Exception e) {
            logger.error(systeminfoContent.getAddress() + " fails to get Physical memory Info via Redfish." , e);
        }
        // Runs after the catch as well, so a failure partway logs how many rows were built before
        // it.
        logger.info("Found {} instances of Memory via Asset.", result.size());
        return returnResult(result);
    }

    private String genBankLabel(PhysicalMemory memory) {
        // Modules without location data get an empty label rather than one built from missing
        // parts. Otherwise socket 1, controller 0, channel 2 and slot 3 give
        // P1_Node0_Channel2_Dimm3.
        if (!memory.isMemoryLocationExist()) {
            return "";
        }
        return String.format("P%s_Node%s_Channel%s_Dimm%s", memory.getSocket(), memory.getMemoryController(), memory.getChannel(), memory.getSlot());
    }
}
