/*
 * Reads the chassis record from the SMBIOS provider and turns it into one display row. Only the
 * first type 3 table is used.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type3;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEnclosureInfo extends AbstractSystemEnclosureInfo
{

    private static Logger logger = LoggerFactory.getLogger(SystemEnclosureInfo.class);

    /**
     * Keeps the support object in the inherited field; the SMBIOS provider read in getRecords
     * comes from the base class.
     */
    public SystemEnclosureInfo(final ISysInfoSupport aSysInfoSupport)
    {
        this.mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords()
    {
        final List<String[]> result = new LinkedList<String[]>();
        // Skips the lookup when the base class reports a missing dependency, so the caller gets
        // the empty result rather than an exception.
        if (containsNullObject())
        {
            return returnResult(result);
        }
        String[] values = null;
        try
        {
            final ISmBiosProvider smBios = mSmBiosProvider;
            List<ISmBiosTable> dmiType3s = smBios.getTablesByType(3);
            // No type 3 table means no row; this is logged as a warning and the empty result is
            // returned.
            if (0 == dmiType3s.size()) {
                logger.warn("Fails to get chassis.");
                return returnResult(result);
            }
            Type3 type3 = (Type3) dmiType3s.get(0);
            // Eleven values in the order of the display labels. Caption is fixed as "System
            // Enclosure", and Model and Part Number stay empty. The OEM value is printed as hex,
            // so 255 becomes "ff".
            values = new String[]{"System Enclosure", fVal(type3.getVersion()), fVal(type3.getManufacturer()) ,
                    fVal(type3.getChassisLockStatus()), "", "", fVal(type3.getSerialNumber()), fVal(type3.getAssetTagNumber()),
                    fVal(type3.getBootupStateString()), fVal(type3.getChassisType()), fVal(Integer.toHexString(type3.getOEMdefined()))};
            combineResult(result, values);
        }
        catch (final Exception e)
        {
            // Any failure while reading the table is logged, and the result is returned as it
            // stands.
            logger.error("Fails to get chassis.", e);
        }
        return returnResult(result);
    }

}
