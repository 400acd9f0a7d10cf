/*
 * Builds processor rows from SMBIOS type 4 tables, one row for each table whose processor id is
 * not all zero. Each row holds its values in the column order of the parent's labels and fills
 * unsupported columns with fixed placeholders. The L2 cache size comes from the type 7 table whose
 * handle matches the one held in the type 4 table, and the id is shown as hex bytes separated by
 * spaces.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type4;
import com.velvera.ssm.sysinfo.smbios.table.Type7;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessorInfo extends AbstractProcessor {

    private static Logger logger = LoggerFactory.getLogger(ProcessorInfo.class);

    /**
     * Stores only the support object; the SMBIOS provider read later comes from the inherited
     * field.
     */
    public ProcessorInfo(ISysInfoSupport aSysInfoSupport) {
        this.mSysInfoSupport = aSysInfoSupport;
    }

    @Override
    public String[][] getRecords() {
        List<String[]> result = new ArrayList<String[]>();
		// When a dependency is missing, the method returns whatever returnResult gives for an
		// empty list and reads no tables.
		if(this.containsNullObject()){
			return this.returnResult(result);
		}
        String[] values = null;
        
        // smbios cpu type is 4

        try {
            ISmBiosProvider smBios = this.mSmBiosProvider;
            List<ISmBiosTable> dmiType4 = smBios.getTablesByType(4);

            Type4 type4 = null;
            // A null or empty table list means no processor was found, and the result is an empty
            // array.
            if (null == dmiType4 || 0 == dmiType4.size()) {
                // cpu card is undetected.
                return result.toArray(new String[result.size()][]);
            }
            for (int i = 0; i < dmiType4.size(); i++) {
                type4 = (Type4) dmiType4.get(i);
                // Because the scan starts from all zero, an empty id array is skipped as well.
                if ( isNullCPU(type4.getProcessorID()) ) {
                    continue; // skip processors with an all-zero id
                }
                // Twenty values, placed to match the labels in AbstractProcessor; the speeds are
                // printed from the raw short values.
                values = new String[]{
                		type4.getName(),
                        type4.getDescription(),
                        this.fVal(type4.getSocketDesignation()),
                        this.fVal(type4.getProcessorVersion()),
                        "", // Revision not supported
                        this.getHandledProcessorIDString(type4.getProcessorID()),
                        this.fVal(type4.getProcessorManufacturer()),
                        Short.toString(type4.getCurrentSpeed()),
                        Short.toString(type4.getMaxSpeed()),
                        "", // address width not supported
                        "", // data width not supported
                        this.getL2Cache(type4.getL2CacheHandle()),
                        "", // cpu load not supported
                        type4.getCoreCountString(),
                        type4.getCoreEnabledString(),
                        type4.getThreadCountString(),
                        "", // state not supported, use health instead
                        "0", // not supported
                        "false", // not supported
                        "", // not supported
                };
                this.combineResult(result, values);
            }
        } catch (Exception e) {
            // A failure stops the loop but keeps the rows already added, so a partial list can
            // still be returned.
            logger.error("Fails to get baseboard.", e);
        }
        return result.toArray(new String[result.size()][]);
    }

    private String getHandledProcessorIDString(byte[] id) {
        StringBuffer sb = new StringBuffer();
        // Bytes are joined with single spaces and no trailing space, so three bytes give three hex
        // groups and two spaces.
        for (int i = 0; i < id.length; i++) {
            sb.append(ByteUtil.toHexString(id[i]));
            if (i != id.length - 1)
                sb.append(" ");
        }
        return sb.toString();
    }

    private String getL2Cache(Short aL2CacheHandle) {
        Type7 type7 = null;

        ISmBiosProvider smBios = this.mSmBiosProvider;
        List<ISmBiosTable> dmiType7s = smBios.getTablesByType(7);

        // The first type 7 table with a matching handle decides the result, and an empty string
        // means that none matched.
        for (ISmBiosTable dmiType7 : dmiType7s) {
            try {
                type7 = (Type7) dmiType7;
                if (type7.getHandle() != aL2CacheHandle.shortValue())
                    continue;
                // The low 15 bits hold the size, so 0x8004 gives 4 times 64, or 256, while 0x0200
                // gives 512 unchanged.
                int size = type7.getInstalledSize() & 0x7fff;
                // bit 15 set means the size is given in 64K units
                if ((type7.getInstalledSize() & 0x8000) == 0x8000) {
                    size *= 64;
                }
                return Integer.toString(size);
            } catch (Exception e) {
                // A table that fails, such as one that is not a Type7, is reported and skipped,
                // and the search moves on to the next table.
                e.printStackTrace();
            }
        }
        return "";
    }

    private boolean isNullCPU(byte[] aProcessorId) {
        // Starts as true so that an empty array counts as a null CPU; the first nonzero byte ends
        // the scan.
        boolean isNull = true;
        for ( byte aByte : aProcessorId ){
            if ( 0 != aByte ) {
                isNull = false;
                break;
            }
        }
        return isNull;
    }
}
