/*
 * Produces the single system enclosure row for out-of-band system information by reading the
 * chassis resource through a Redfish chassis controller shared via the content's provider. Absent
 * content or any failure while fetching the chassis yields an empty result.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.intel.podm.client.resources.redfish.ChassisResource;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.AbstractSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishSystemEnclosureInfo extends AbstractSystemEnclosureInfo {
    private static Logger logger = LoggerFactory.getLogger(RedfishSystemEnclosureInfo.class);
    private SysinfoContent sysinfoContent;

    public RedfishSystemEnclosureInfo(SysinfoContent sysinfoContent) {
        this.sysinfoContent = sysinfoContent;
    }

    @Override
    protected boolean containsNullObject() {
        return  sysinfoContent == null ;
    }

    @Override
    public String[][] getRecords() {

        List<String[]> result = new ArrayList<>();
        if (containsNullObject())
            return returnResult(result);

        String[] values = null;
        try {
            ChassisResourceController chassisController = RedfishSysInfoUtil.getRedfishResourceController(ChassisResourceController.class, sysinfoContent);

            ChassisResource chassis = chassisController.getChassisResource();
            // Eleven columns: the fixed label, four blanks, part number, serial number, asset tag,
            // a blank, the chassis type value and a trailing blank; absent optional fields become
            // empty strings.
            values = new String[]{
                    "System Enclosure", "", "", "", "",
                    chassis.getPartNumber().orElse(""),
                    chassis.getSerialNumber().orElse(""),
                    chassis.getAssetTag().orElse(""),
                    "",
                    chassis.getChassisType().getValue(),
                    ""};
            combineResult(result, values);
        } catch (Exception e) {
            logger.error("Fails to get chassis." , e);
        }
        return  returnResult(result);
    }
}
