/*
 * Builds one display row for each SMBIOS type 9 table, that is for each system slot reported.
 */
package com.velvera.ssm.sysinfo.element.systemslot.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type9;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemSlotInfo extends AbstractSystemSlotInfo
{

    private static Logger logger = LoggerFactory.getLogger(SystemSlotInfo.class);

    public SystemSlotInfo(final ISysInfoSupport aSysInfoSupport)
    {
        this.mSysInfoSupport = aSysInfoSupport;
    }

    /**
     * Rows are tagged "System Slot 0", "System Slot 1" and so on, in the order the provider lists
     * the tables. The counter starts at 0 on each call.
     */
    @Override
    public String[][] getRecords()
    {
        final List<String[]> result = new LinkedList<String[]>();
        // Returns an empty result at once when the base class reports a missing dependency.
        if (containsNullObject())
        {
            return returnResult(result);
        }
        String[] values = null;
        int num = 0;
        try
        {
            final ISmBiosProvider smBios = mSmBiosProvider;
            List<ISmBiosTable> dmiType9s = smBios.getTablesByType(9);
            // With no slot tables, the still-empty list is returned directly as a zero-length
            // array.
            if (0 == dmiType9s.size()) {
                return result.toArray(new String[result.size()][]);
            }
            for (ISmBiosTable dmiType9 : dmiType9s) {
                Type9 type9 = (Type9) dmiType9;
                // Caption is fixed as "System Slot". Number holds the slot ID, and Model, Part
                // Number, Max Data Width and the other unused columns stay empty. Slot type and
                // data bus width are passed through without fVal.
                values = new String[]{"System Slot " + Integer.toString(num++),
                        fVal(type9.getSlotDesignation()), "System Slot", "",
                        "", Integer.toString(type9.getSlotID()), "",
                        ((type9.getPmeSignal()) == true)?"TRUE":"FALSE", "", "", "", "",
                        type9.getSlotType(), type9.getSlotDataBusWidth()};
                combineResult(result, values);
            }
        }
        catch (final Exception e)
        {
            // A failure ends the loop; it is logged and the result is returned as it stands.
            logger.error("Fails to get system slot.", e);
        }
        return returnResult(result);
    }
}
