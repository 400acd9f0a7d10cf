/*
 * Produces one computer-system record for a chassis management module over Redfish. getRecords
 * fetches the master CMM summaries and the middle-plane data through a chassis controller built
 * from the content. It fills a fixed-width row in which only a few positions carry values and the
 * rest are empty strings, then passes it to the base class. Each helper reads one field and
 * returns an empty string when its source is null or empty, so a partly missing response still
 * yields a row.
 */
package com.velvera.ssm.sysinfo.oob.cmm.element;

import com.google.common.base.Strings;
import com.intel.podm.client.resources.redfish.CmmResource;
import com.intel.podm.client.resources.redfish.CmmSummary;
import com.intel.podm.client.resources.redfish.MiddlePlane;
import com.velvera.ssm.redfish.chassis.ChassisResourceController;
import com.velvera.ssm.sysinfo.element.computersystem.impl.AbstractComputerSystemInfo;
import com.velvera.ssm.sysinfo.oob.SysinfoContent;
import com.velvera.ssm.sysinfo.oob.element.RedfishSysInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCmmComputerSystemInfo extends AbstractComputerSystemInfo {

    private static Logger logger = LoggerFactory.getLogger(RedfishCmmComputerSystemInfo.class);

    private SysinfoContent sysinfoContent = null;

    public RedfishCmmComputerSystemInfo(SysinfoContent sysinfoContent) {
        this.sysinfoContent = sysinfoContent;
    }

    /**
     * With no content nothing is queried and getRecords returns an empty result.
     */
    @Override
    protected boolean containsNullObject() {
        return null == this.sysinfoContent;
    }

    public String[][] getRecords() {
        List<String[]> result = new ArrayList<>();

        if (containsNullObject()) {
            return returnResult(result);
        }

        String[] values = null;

        try {
            ChassisResourceController chassisController = RedfishSysInfoUtil
                    .getRedfishResourceController(ChassisResourceController.class, sysinfoContent);

            List<CmmSummary> cmmMasterSummary = chassisController.getCmmMasterSummary();
            MiddlePlane cmmMiddlePlane = chassisController.getCmmMiddlePlane();
            // Twenty positions. The fourth and fifth hold the middle-plane manufacturer and
            // product name, the sixteenth holds the middle-plane serial, and the last two hold the
            // first master summary's part number and serial number.
            values = new String[] {
                    "",
                    "",
                    "",
                    getProductManufacturerName(cmmMiddlePlane),
                    getModelName(cmmMiddlePlane),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    getSerialNumber(cmmMiddlePlane),
                    "",
                    "",
                    getProductName(cmmMasterSummary),
                    getProductSerialNumber(cmmMasterSummary) };
            combineResult(result, values);
        } catch (Exception e) {
            // If either fetch throws, no row is added and the result is empty.
            logger.error("[{}] Failed to get ComputerSystem info via Redfish API.",
                    sysinfoContent.getAddress(), e);
        }

        return returnResult(result);
    }

    /**
     * Puts the part number of the first summary in the product-name position; later entries are
     * ignored.
     */
    private String getProductName(List<CmmSummary> cmmMasterSummary) {
        if (cmmMasterSummary != null && !cmmMasterSummary.isEmpty()) {
            return fVal(cmmMasterSummary.get(0).getProductPartNumber());
        }
        return "";
    }

    private String getProductSerialNumber(List<CmmSummary> cmmMasterSummary) {
        if (cmmMasterSummary != null && !cmmMasterSummary.isEmpty()) {
            return fVal(cmmMasterSummary.get(0).getProductSerialNumber());
        }
        return "";
    }

    private String getModelName(MiddlePlane middlePlane) {
        if (middlePlane != null) {
            return fVal(middlePlane.getProductName());
        }
        return "";
    }

    private String getSerialNumber(MiddlePlane middlePlane) {
        if (middlePlane != null) {
            return fVal(middlePlane.getProductSerialNumber());
        }
        return "";
    }

    /**
     * Uses the manufacturer-name field unless it is null or empty, then falls back to the
     * manufacturer field.
     */
    private String getProductManufacturerName(MiddlePlane middlePlane) {
        if (middlePlane != null) {
            String manufacturer = Strings.isNullOrEmpty(middlePlane.getProductManufacturerName()) ?
                    middlePlane.getProductManufacturer() : middlePlane.getProductManufacturerName();
            return fVal(manufacturer);
        }
        return "";
    }

}
