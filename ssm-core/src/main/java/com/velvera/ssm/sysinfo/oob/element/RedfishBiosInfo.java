/*
 * Builds one BIOS record for a Redfish-managed host. getRecords first looks up the firmware update
 * service and the list of firmware types it reports, then reads the BIOS version from the computer
 * system resource and asks RedfishSysinfoHelper for the backup, golden and staging versions, a
 * UFFN value and two capsule MCU versions. The two lookups fail independently: a failed firmware
 * lookup leaves the type list empty but the row is still built, while a failed system lookup
 * produces no row.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.intel.podm.client.resources.redfish.ComputerSystemResource;
import com.velvera.ssm.redfish.computersystem.SystemResourceController;
import com.velvera.ssm.redfish.firmware.FwInventoryEnum;
import com.velvera.ssm.redfish.firmware.UpdateFwServiceResourceController;
import com.velvera.ssm.redfish.utils.RedfishSysinfoHelper;
import com.velvera.ssm.sysinfo.element.bios.impl.AbstractBiosInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishBiosInfo extends AbstractBiosInfo {

    // variables
    private static Logger logger = LoggerFactory.getLogger(RedfishBiosInfo.class);
    private SysinfoContent sysinfoContent;
    /**
     * Reassigned on every getRecords call; if the lookup throws, it keeps whatever it held before,
     * which is null on the first call.
     */
    private UpdateFwServiceResourceController updateFwServiceResourceController;

    // constructor
    public RedfishBiosInfo(SysinfoContent sysinfoContent) {
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    public String[][] getRecords() {
        
        List<String[]> result = new ArrayList<>();
        if (sysinfoContent == null) {
            return returnResult(result);
        }

        String[] values = null;
        // Starts empty so the firmware columns can still be requested when the update service
        // lookup fails.
        List<FwInventoryEnum> fwList = Collections.emptyList();

        try {
            updateFwServiceResourceController = RedfishSysInfoUtil
                    .getRedfishResourceController(UpdateFwServiceResourceController.class, sysinfoContent);
            fwList = RedfishSysinfoHelper.getFwType(updateFwServiceResourceController);
        } catch (Exception ex) {
            logger.error("Falied to get UpdateFwServiceResourceController", ex);
        }

        try {

            // An exception here or while filling the array skips combineResult, so the result
            // holds no row.
            SystemResourceController systemController = RedfishSysInfoUtil
                    .getRedfishResourceController(SystemResourceController.class, sysinfoContent);

            // The row has eighteen columns; only the name, the BIOS version, the fixed TRUE flag
            // and the last six firmware columns carry data.
            ComputerSystemResource resource = systemController.getSystemResource();

            // TODO: BIOS address information

            values = new String[] {
                "Default System BIOS",
                "",
                resource.getBiosVersion().orElse(""),
                "",
                "",
                "",
                "TRUE",
                "", // Target Host OS ??
                "", // MBL Configuration ??
                "", // MBL Tag ??
                "", // Has Password
                "", // BIOS Revision
                RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BIOS_BACKUP, updateFwServiceResourceController),
                RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BIOS_GOLDEN, updateFwServiceResourceController),
                RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.BIOS_STAGING, updateFwServiceResourceController),
                RedfishSysinfoHelper.getUffn(fwList,FwInventoryEnum.BIOS, updateFwServiceResourceController),
                RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.CAPSULE_MCU, updateFwServiceResourceController),
                RedfishSysinfoHelper.getFwVersion(fwList, FwInventoryEnum.STAGING_CAPSULE_MCU, updateFwServiceResourceController)
            };

            combineResult(result, values);
        } catch (Exception e) {
            logger.error("Fails to get bios info!", e);
        }

        return returnResult(result);
    }

}
