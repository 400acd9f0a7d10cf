/*
 * Presents the BMC's IPMI data as one record: a subclass fills a single value array through
 * createValues, and getRecords passes it to the inherited combineResult to build the returned
 * rows.
 */
package com.velvera.ssm.sysinfo.element.ipmi.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.ipmi.IIPMIInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects the IPMI information of the BMC as a single record.
 */
public abstract class AstractIPMIInfoImpl extends AbstractElementInfo implements IIPMIInfo {
    /**
     * Holds 27 names; both getters hand out copies, so this array is not changed through them.
     */
    private static String[] displayFields = {
        "IPMI Revision", "IPMI IP address",
        "IPMI MAC address", "Firmware Type",
        "Firmware Revision", "Firmware Build Time",
        "NM Revision", "ME FW Version",
        "Base Address", "Redfish Version",
        "Motherboard CPLD Version", "GUID",
        "IPv6 Address1", "IPv6 Prefix1",
        "IPv6 Address2", "IPv6 Prefix2",
        "IPv6 Address3", "IPv6 Prefix3",
        "IPv6 Address4", "IPv6 Prefix4",
        "IPv6 Address5", "IPv6 Prefix5",
        "Backup Version", "Golden Version",
        "Staging Version", "UFFN",
        "IntelPsysEnabled"
    };

    @Override
    public String[] getDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(AstractIPMIInfoImpl.displayFields).toArray(new String[0]);
    }

    @Override
    public final String[][] getRecords() {
        List<String[]> result = new ArrayList<String[]>();
        String[] values = null;

        values = this.createValues();
        this.combineResult(result, values);
        return result.toArray(new String[result.size()][]);
    }

    protected abstract String[] createValues();

    protected String convertNmFwVersion(String nmFwVer) {
        // A null version becomes an empty string instead of failing on equals below.
        if (nmFwVer == null) {
            return "";
        }
        // "0.0" and "0.00" are treated as no version
        if (nmFwVer.equals("0.00") || nmFwVer.equals("0.0"))
        {
            nmFwVer = "";
        }
        else
        {
            // The zero check runs on the untrimmed text, so " 0.00 " is not caught and comes back
            // as "0.00".
            nmFwVer = nmFwVer.trim();
        }
        return nmFwVer;
    }
}
