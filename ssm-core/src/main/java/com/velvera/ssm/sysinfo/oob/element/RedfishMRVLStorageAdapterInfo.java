/*
 * Builds storage adapter rows for the MRVLHARAID storage type from data read over Redfish for one
 * SysinfoContent. getRecords obtains a StorageResourceController through RedfishSysInfoUtil and
 * checks that the controller reports that storage type. It then turns each returned StorageAdapter
 * into a fixed-position string array passed to combineResult. Every exit, including the empty and
 * failure paths, goes through returnResult. The adapter-number methods have no data behind them
 * and return null.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.redfish.storage.StorageAdapter;
import com.velvera.ssm.redfish.storage.StorageEnum;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.sysinfo.element.storageadapter.impl.AbstractStorageAdapterInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishMRVLStorageAdapterInfo extends AbstractStorageAdapterInfo {

    private static Logger logger = LoggerFactory.getLogger(RedfishMRVLStorageAdapterInfo.class);
    /**
     * Source of the Redfish connection details; it stays null when the no-arg constructor is used,
     * and then getRecords returns without contacting anything.
     */
    private SysinfoContent sysinfoContent;

    public RedfishMRVLStorageAdapterInfo() {
    }

    public RedfishMRVLStorageAdapterInfo(SysinfoContent aSysinfoContent) {
        sysinfoContent = aSysinfoContent;
    }

    @Override
    protected boolean containsNullObject() {
        return (sysinfoContent == null);
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<String[]>();
        if (containsNullObject())
            return returnResult(result);

        String[] values = null;

        try {
            StorageResourceController controller = RedfishSysInfoUtil.getRedfishResourceController(StorageResourceController.class, sysinfoContent);
            // Only MRVLHARAID is asked for; an empty list means this system has no such storage,
            // so no adapter query is made.
            List<StorageEnum> storageList = RedfishSysInfoUtil.getStorageTypes(controller, Arrays.asList(StorageEnum.MRVLHARAID));
            if (storageList.isEmpty()) {
                return returnResult(result);
            }

            List<StorageAdapter> redFishAdapters = controller.getControllers(StorageEnum.MRVLHARAID);
            if (redFishAdapters.size() == 0) {
                return returnResult(result);
            }

            for (StorageAdapter adapter : redFishAdapters) {
                // Each row has 18 positions in the order the index comments give; columns Redfish
                // does not supply here are empty strings so the positions stay aligned. The name
                // joins manufacturer and model with a space and trims, so an empty manufacturer
                // does not leave a leading space.
                values = new String[]{
                        // 0 - Id
                        adapter.getId(),
                        // 1 - Adapter Name
                        StringUtil.apendStrings(adapter.getManufacturer(), " ", adapter.getModel()).trim(),
                        // 2 - Provider Name
                        adapter.getSerialNumber(),
                        // 3 - Port Count
                        "",
                        // 4 - Firmware Version
                        adapter.getFirmwareVersion(),
                        // 5 - factory
                        "",
                        // 6 - firmware_time
                        "",
                        // 7 - activePdCount
                        "",
                        // 8 - failedPdCount
                        "",
                        // 9 - offlinePdCount
                        "",
                        // 10 - degradedVdCount
                        "",
                        // 11 - memorySize
                        "",
                        // 12 - cttOption
                        adapter.getBiosBootMode(),
                        // 13 - jbodMode
                        adapter.getJbodMode(),
                        // 14 - adapterOperationalState
                        RedfishSysInfoUtil.convertRedfishStateToDbState(adapter.getState()),
                        // 15 - adapterState
                        RedfishSysInfoUtil.convertRedfishHealthToDbHealth(adapter.getHealth()),
                        // 16 - manufactureTime 
                        "",
                        // 17 - extAdapterType 
                        ""
                };
                combineResult(result, values);
            }
        } catch (Exception e) {
            // Any exception, from the controller lookup or from one adapter, stops the loop;
            // whatever result holds is still passed to returnResult below.
            logger.error(sysinfoContent.getAddress() + " fails to get Storage Adapter Info Via Redfish API.", e);
        }
        return returnResult(result);
    }

    @Override
    public List<Integer> getAdapterNumbers() {
        // Both overloads return null rather than an empty list, so a caller must check for null
        // before iterating.
        return null;
    }

    @Override
    public List<Integer> getAdapterNumbers(String aContent) {
        return null;
    }
}
