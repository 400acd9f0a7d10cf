/*
 * Fills the firmware-related columns of the BIOS records produced by the parent BiosInfo, using
 * firmware inventory read over Redfish. getRecords takes the parent's rows and passes them through
 * postHandle. postHandle looks up the firmware update service controller for the stored
 * SysinfoContent and reads the firmware list once. It then writes the backup, golden and staging
 * versions, the UFFN and the two MCU capsule versions into every row. The controller field is
 * reassigned on each call and shared by all lookups within that call.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.redfish.firmware.FwInventoryEnum;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.utils.RedfishSysinfoHelper;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.element.bios.BiosEnum;
import com.velvera.ssm.sysinfo.element.bios.impl.BiosInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BiosInfoSSMImpl extends BiosInfo {
    private static Logger logger = LoggerFactory.getLogger(BiosInfoSSMImpl.class);
    /**
     * Connection context used to locate the Redfish firmware update service; fixed at
     * construction.
     */
    private final SysinfoContent sysinfoContent;
    private UpdateFwServiceResourceController updateFwServiceResourceController;

    public BiosInfoSSMImpl(ISysInfoSupport sysInfoSupport, SysinfoContent sysinfoContent) {
        super(sysInfoSupport);
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    public String[][] getRecords() {
        return postHandle(super.getRecords());
    }

    /**
     * Mutates the given rows in place and returns the same array. An empty array leaves the loop
     * idle, but the Redfish lookup still runs.
     */
    private String[][] postHandle(String[][] aRecord) {
        List<FwInventoryEnum> fwList = Collections.emptyList();
        // A failed controller lookup or inventory read is only logged. fwList then stays the empty
        // list, and the per-row lookups below still run with it and with whatever the controller
        // field holds.
        try {
            updateFwServiceResourceController = RedfishSysInfoUtil.getRedfishResourceController(
                    UpdateFwServiceResourceController.class, sysinfoContent);

            // Get entire firmware information
            fwList = RedfishSysinfoHelper.getFwType(updateFwServiceResourceController);
        } catch (Exception ex) {
            logger.error("Falied to get UpdateFwServiceResourceController", ex);
        }

        // Every row receives the same six values, since neither the list nor the controller
        // depends on the row.
        for (int i = 0; i < aRecord.length; i ++) {
            // BackUp BIOS Version
            aRecord[i][BiosEnum.BACKUP_VERSION.getIndex()] = 
                    RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BIOS_BACKUP, 
                            updateFwServiceResourceController);

            // Golden BIOS Version
            aRecord[i][BiosEnum.GOLDEN_VERSION.getIndex()] = RedfishSysinfoHelper.getFwVersion(
                    fwList, FwInventoryEnum.BIOS_GOLDEN, updateFwServiceResourceController);

            // Staging BIOS Version
            aRecord[i][BiosEnum.STAGING_VERSION.getIndex()] = RedfishSysinfoHelper.getFwVersion(
                    fwList, FwInventoryEnum.BIOS_STAGING, updateFwServiceResourceController);

            // UFFN
            aRecord[i][BiosEnum.UFFN.getIndex()] = RedfishSysinfoHelper.getUffn(
                    fwList, FwInventoryEnum.BIOS, updateFwServiceResourceController);

            aRecord[i][BiosEnum.MCU_CAPSULE_VERSION.getIndex()] = RedfishSysinfoHelper.getFwVersion(
                    fwList, FwInventoryEnum.CAPSULE_MCU, updateFwServiceResourceController);

            aRecord[i][BiosEnum.STAGING_MCU_CAPSULE_VERSION.getIndex()] = RedfishSysinfoHelper.getFwVersion(
                    fwList, FwInventoryEnum.STAGING_CAPSULE_MCU, updateFwServiceResourceController);
        }
        return aRecord;
    }

}
