/*
 * Builds the single system-enclosure record for a chassis management module from Redfish data.
 * getRecords asks RedfishSysInfoUtil for a ChassisResourceController bound to the held
 * SysinfoContent. It then reads the CMM master summary list and the middle-plane resource, and
 * fills a fixed-position string array whose slots are named by the trailing comments. Each private
 * helper maps one resource to one slot and returns an empty string when its source is missing. Any
 * failure is logged and yields no row rather than propagating.
 */
package com.velvera.ssm.sysinfo.oob.cmm.element;

import com.google.common.base.Strings;
import com.intel.podm.client.resources.redfish.CmmResource;
import com.intel.podm.client.resources.redfish.CmmSummary;
import com.intel.podm.client.resources.redfish.MiddlePlane;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.sysinfo.element.systemenclosure.impl.AbstractSystemEnclosureInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;
import com.velvera.ssm.sysinfo.oob.element.RedfishSysInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCmmSystemEnclosureInfo extends AbstractSystemEnclosureInfo {
    private static Logger logger = LoggerFactory.getLogger(RedfishCmmSystemEnclosureInfo.class);

    private SysinfoContent sysinfoContent;

    public RedfishCmmSystemEnclosureInfo(SysinfoContent sysinfoContent) {
        this.sysinfoContent = sysinfoContent;
    }

    /**
     * Treated as the empty-input case: with no SysinfoContent there is nothing to connect to, so
     * getRecords returns an empty result before touching the controller.
     */
    @Override
    protected boolean containsNullObject() {
        return this.sysinfoContent == null;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();

        if (containsNullObject()) {
            return returnResult(result);
        }

        // Both reads share one try, so a failure in either drops the whole row. The catch can log
        // the address because the null check above has already passed.
        try {
            ChassisResourceController chassisController =
                    RedfishSysInfoUtil.getRedfishResourceController(
                            ChassisResourceController.class, sysinfoContent);

            List<CmmSummary> cmmMasterSummary = chassisController.getCmmMasterSummary();
            MiddlePlane cmmMiddlePlane = chassisController.getCmmMiddlePlane();

            String[] values = new String[] {
                    "System Enclosure",                    // Caption
                    "",                                   // Lock Present
                    getManufacturer(cmmMiddlePlane),                  // Manufacturer
                    "",                                   // Model
                    "",                                   // SMBIOS Asset Tag
                    getPartNumber(cmmMasterSummary),                              // Partless
                    getSerialNumber(cmmMiddlePlane),                              // SerialNumber
                    "",                                   // Type
                    "",                                   // Version
                    "",                                   // Boot Up State
                    ""                                    // OEMDefined
            };

            combineResult(result, values);
        } catch (Exception e) {
            logger.error("[{}] Failed to get Chassis info via Redfish API.", sysinfoContent.getAddress(), e);
        }

        return returnResult(result);
    }

    private String getPartNumber(List<CmmSummary> cmmMasterSummary) {
        // Only the first summary in the list is used, and a null or empty list gives an empty
        // string. The slot labelled Partless therefore holds the middle-plane type of that first
        // entry.
        return cmmMasterSummary != null && !cmmMasterSummary.isEmpty() ? fVal(cmmMasterSummary.get(0).getMiddlePlaneType()) : "" ;
    }

    private String getSerialNumber(MiddlePlane cmmMiddlePlane) {
        return isCmmMiddlePlaneExist(cmmMiddlePlane) ? fVal(cmmMiddlePlane.getProductSerialNumber()) : "";
    }

    private boolean isCmmMiddlePlaneExist(MiddlePlane cmmMiddlePlane) {
        return cmmMiddlePlane != null;
    }

    private String getManufacturer(MiddlePlane cmmMiddlePlane) {
        if (!isCmmMiddlePlaneExist(cmmMiddlePlane)) {
            return "";
        }

        // Prefers the product manufacturer name and falls back to the product manufacturer field
        // only when the name is null or empty. For example, a null name with manufacturer M gives
        // M.
        String manufacturer = Strings.isNullOrEmpty(cmmMiddlePlane.getProductManufacturerName()) ?
                cmmMiddlePlane.getProductManufacturer() : cmmMiddlePlane.getProductManufacturerName();
        return fVal(manufacturer);
    }
}
