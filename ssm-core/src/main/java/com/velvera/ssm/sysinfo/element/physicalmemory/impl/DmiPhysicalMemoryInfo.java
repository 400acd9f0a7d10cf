/*
 * Builds one row per memory device from dmidecode output. The constructor runs dmidecode once and
 * keeps the text. getRecords parses that stored text with execute, which reads DMI type 17 entries
 * through DMITypeInfo, skips entries whose Type is Flash, and fills a 14-column row for each
 * remaining entry. Any exception while parsing is logged, and the rows gathered so far are
 * returned.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.sysinfo.command.ICommandParser;
import com.velvera.ssm.sysinfo.element.physicalmemory.PhysicalMemoryEnum;
import com.velvera.ssm.sysinfo.util.CommandShell;
import com.velvera.ssm.sysinfo.util.DMITypeInfo;

import java.util.LinkedList;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiPhysicalMemoryInfo extends AbstractPhysicalMemoryInfo implements
        ICommandParser {

    private static Logger logger = LoggerFactory.getLogger(DmiPhysicalMemoryInfo.class);

    /**
     * Stays null when dmidecode gave no usable output, and then execute returns an empty result at
     * once.
     */
    private String mDmiContent = null;

    public DmiPhysicalMemoryInfo() {
        String cmdResult = CommandShell.execute("dmidecode");

        // Output is kept only when it is non-empty and holds no "command not found" message, so a
        // missing tool leaves mDmiContent null.
        if (!cmdResult.equals("") && -1 == cmdResult.indexOf("command not found")) {
            mDmiContent = cmdResult;
        }
    }

    @Override
    public String[][] execute(String content) {
        LinkedList<String[]> results = new LinkedList<String[]>();

        if (null == content) {
            return returnResult(results);
        }

        try {
            DMITypeInfo dmiInfo = new DMITypeInfo(content);
            String[] keys = null;
            if (null != dmiInfo) {
                keys = dmiInfo.getDMITypeInfoString(17);
            }

            if (null == keys || 0 == keys.length) {
                return returnResult(results);
            }

            // j counts only kept devices, so names run without gaps. For example, entries typed
            // Flash, DDR, DDR give "Physical Memory 0" and "Physical Memory 1".
            int j = 0;
            String phyMemStr = "Physical Memory ";

            for (int i = 0; i < keys.length; i++) {
                String memException = "Flash";
                if (dmiInfo.getValue(keys[i], "Type").trim().equalsIgnoreCase(memException)) {
                    continue;
                }

                // The single manufacturer value is split by getManufacturerNDate into the
                // manufacturer (column 6) and the manufacture date (column 12).
                Pair pair = getManufacturerNDate(dmiInfo
                        .getValue(keys[i], PhysicalMemoryEnum.MANUFACTURER));
                String manufacturer = (String) pair.getFirst();
                String manufactureDate = (String) pair.getSecond();

                String[] dmiInfoStrings = new String[14];
                dmiInfoStrings[0] = phyMemStr + j;
                dmiInfoStrings[1] = "Physical Memory";
                dmiInfoStrings[2] = dmiInfo.getValue(keys[i], PhysicalMemoryEnum.BANK_LOCATOR);
                dmiInfoStrings[3] = dmiInfo.getValue(keys[i], PhysicalMemoryEnum.LOCATOR);
                dmiInfoStrings[4] = "";
                dmiInfoStrings[5] = "";
                dmiInfoStrings[6] = manufacturer;
                dmiInfoStrings[7] = dmiInfo.getValue(keys[i], PhysicalMemoryEnum.PART_NO);
                // The size text is converted to bytes by Converter.toBytes and stored as a decimal
                // string.
                dmiInfoStrings[8] = String.valueOf(Converter.toBytes(dmiInfo.getValue(keys[i],
                        PhysicalMemoryEnum.SIZE)));
                dmiInfoStrings[9] = getDisplayWidth(dmiInfo.getValue(keys[i],
                        PhysicalMemoryEnum.DATA_WIDTH));
                dmiInfoStrings[10] = getDisplayWidth(dmiInfo.getValue(keys[i],
                        PhysicalMemoryEnum.TOTAL_WIDTH));
                dmiInfoStrings[11] = dmiInfo.getValue(keys[i], PhysicalMemoryEnum.SERIAL_NO);
                dmiInfoStrings[12] = manufactureDate;
                dmiInfoStrings[13] = dmiInfo.getValue(keys[i], PhysicalMemoryEnum.SPEED);

                j++;
                combineResult(results, dmiInfoStrings);
            }
        } catch (Exception e) {
            logger.error("Fails to get baseboard via dmidecode.", e);
        }
        return returnResult(results);
    }

    /**
     * Lower-cases with the English locale and returns the trimmed text before "bits". For example,
     * "64 bits" gives "64", while "Unknown" or any text without "bits" gives "".
     */
    private String getDisplayWidth(String key) {
        String cmpName = key.toLowerCase(Locale.ENGLISH);
        if (cmpName.equals("unknown") || -1 == cmpName.indexOf("bits")) {
            return "";
        } else {
            return cmpName.substring(0, cmpName.indexOf("bits")).trim();
        }
    }

    @Override
    public String getCommand() {
        return "dmidecode";
    }

    @Override
    public String getDescription() {
        return "PhysicalMemory(dmidecode) parser on Linux(RehHat and Suse) platform";
    }

    /**
     * Each call re-parses the text captured at construction; dmidecode is not run again.
     */
    public String[][] getRecords() {
        return execute(mDmiContent);
    }

}
