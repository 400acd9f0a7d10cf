/*
 * Reads processor rows from the SMBIOS tables given by AbstractSmBiosProvider. getRecords takes
 * each type-4 table in turn and skips those whose processor ID is all zero bytes. It looks up the
 * L2 cache size in the type-7 table whose handle the type-4 table references. Columns the table
 * does not fill are left as empty strings.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type4;
import com.velvera.ssm.sysinfo.smbios.table.Type7;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessorInfo extends AbstractProcessor {
    private static Logger logger = LoggerFactory.getLogger(ProcessorInfo.class);

    @Override
    public String[][] getRecords() {
        List resultList = new ArrayList();
        Type4 tableRecord = null;

        try {
            AbstractSmBiosProvider provider = AbstractSmBiosProvider.getInstance();
            // Get processor table records
            List tableList = provider.getTablesByType(4);
            tableRecord = null;
            // A null or empty table list yields an empty array, not null.
            if ((null != tableList) && (0 != tableList.size())) {
                for (int i = 0; i < tableList.size(); i++) {
                    tableRecord = (Type4) tableList.get(i);
                    byte[] id = tableRecord.getProcessorID();
                    if (isNullCPU(id))
                        continue;

                    // Revision, address width, data width and load percentage have no type-4
                    // source here, so those columns are "".
                    combineResult(resultList, new String[] { tableRecord.getName(), tableRecord.getDescription(),
                            fVal(tableRecord.getSocketDesignation()), fVal(tableRecord.getProcessorVersion()),
                            "", tableRecord.getProcessorIDString(),
                            fVal(tableRecord.getProcessorManufacturer()), Short.toString(tableRecord.getCurrentSpeed()),
                            Short.toString(tableRecord.getMaxSpeed()), "",
                            "", getL2Cache(tableRecord.getL2CacheHandle()),
                            "", Byte.toString(tableRecord.getCoreCount()),
                            Byte.toString(tableRecord.getCoreEnabled()), Byte.toString(tableRecord.getThreadCount()) });
                }
            }
        } catch (Exception e) {
            // Any failure stops the loop, but rows already added are still returned.
            logger.error("Fails to get baseboard.", e);
        }
        return (String[][]) resultList.toArray(new String[resultList.size()][]);
    }

    private String getL2Cache(Short handle) {
        // Scans every type-7 table for each call, so a processor row costs one full pass over the
        // cache tables.
        List tableList = AbstractSmBiosProvider.getInstance().getTablesByType(7);
        for (ISmBiosTable table : (Iterable<ISmBiosTable>) tableList) {
            // L2 cache reference
            try {
                Type7 tableRecord = (Type7) table;

                if (tableRecord.getHandle() != handle.shortValue())
                    continue;

                // Bit 15 set means the size is given in 64K units
                int size = 0;
                // The low 15 bits hold the size. For example, 0x8002 gives 2 * 64 = 128, while
                // 0x0100 gives 256 unchanged.
                size = tableRecord.getInstalledSize() & 0x7FFF;
                if ((tableRecord.getInstalledSize() & 0x8000) == 0x8000) {
                    size = size * 64;
                }
                return Integer.toString(size);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // "" when no type-7 table has the referenced handle.
        return "";
    }

    /**
     * True when every byte is zero, and also for an empty array.
     */
    private boolean isNullCPU(byte[] id) {
        boolean isNullCPU = true;
        for (byte temp : id) {
            if (0 != temp) {
                isNullCPU = false;
                break;
            }
        }

        return isNullCPU;
    }
}
