/*
 * Lists the disk drives of a Redfish-managed host, one row per drive. getRecords gets the storage
 * controller, asks RedfishSysInfoUtil which of the SATA embedded and NVMe SSD storage types to
 * use, and hands each type's drive bays to collectDrives, which appends a nineteen-column row per
 * drive.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.storage.StorageDrive;
import com.velvera.ssm.redfish.storage.StorageEnum;
import com.velvera.ssm.redfish.storage.StorageResourceController;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.AbstractDiskDriveInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishDiskDriveInfo extends AbstractDiskDriveInfo {

    // variables
    private static Logger logger = LoggerFactory.getLogger(RedfishDiskDriveInfo.class);
    
    /**
     * Stays null when the no-argument constructor is used, in which case getRecords returns an
     * empty result.
     */
    private SysinfoContent sysinfoContent = null;

    // constructor
    public RedfishDiskDriveInfo() {

    }

    public RedfishDiskDriveInfo(SysinfoContent sysinfoContent) {
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    protected boolean containsNullObject() {
        return (null == sysinfoContent);
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();
        if (containsNullObject()) {
            return returnResult(result);
        }

        try {
            StorageResourceController controller = RedfishSysInfoUtil
                .getRedfishResourceController(StorageResourceController.class, sysinfoContent);

            // These are the expected types passed to getStorageTypes; drives are collected only
            // for the types it returns.
            List<StorageEnum> expectStorage = Arrays.asList(StorageEnum.SATAEmbedded, StorageEnum.NVMeSSD);
            // An exception from any type, including the ResourceRequestException collectDrives may
            // throw, ends the loop and skips later types, and returnResult still runs on the rows
            // gathered so far.
            for (StorageEnum storage : RedfishSysInfoUtil.getStorageTypes(controller, expectStorage)) {
                collectDrives(result, controller.getDriveBays(storage));
            }

        } catch (Exception e) {
            logger.error(sysinfoContent.getAddress() + " fails to get Disk Drive Info Via Redfish API.", e);
        }

        return returnResult(result);
    }

    // private methods
    private void collectDrives(List<String[]> result, List<StorageDrive> redFishDrives) throws ResourceRequestException {
        // An empty bay list adds nothing to the result.
        if (redFishDrives.size() == 0) {
            return;
        }

        String[] values = null;

        for (StorageDrive drive : redFishDrives) {
            // Only name, media type, model, manufacturer, capacity, serial, controller name,
            // enclosure ID and slot come from the drive; the other columns are left blank.
            values = new String[] {
                drive.getName(),
                "", // CMP missing
                drive.getMediaType(), // Interface Type ??
                drive.getModel(),
                "", // Interface speed missing
                drive.getManufacturer(),
                "", // num of blocks (CMP not supported) 
                "", // num of bytes(CMP not supported) 
                "", // riiurl
                String.valueOf(drive.getCapacity()),
                "", // rpm (CMP not supported) 
                "", // firmware  (CMP not supported) 
                "", // HDD Spin Down Timer
                "", // HDD Staggered Spin-up (sec)
                "", // HDD Temperature Theshold (C)
                drive.getSerialNumber(),
                drive.getControllerName(),
                drive.getEnclosureId(),
                drive.getSlot()
            };

            combineResult(result, values);
        }
    }
}
