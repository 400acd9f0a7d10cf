/*
 * Maps power-supply slave addresses to 1-based power-supply indexes, and maps an index back to an
 * SMC PMBus address. The lookup map is filled once from the four address tables, and an address at
 * position i in any table gets index i + 1. Because every table is numbered from 1, the same index
 * can come from several address families.
 */
package com.velvera.ssm.common.health;

import com.velvera.ssm.common.ByteUtil;

import java.util.HashMap;
import java.util.Map;

public class PSIndexUtil {

    private PSIndexUtil(){}


    private static final Map<Byte, Integer> PWS_INDEX_MAP = new HashMap<>();

    static {
        for (int i = 0; i < PowerSupplyConst.SMC_PMBUS_SLAVES.length; i ++) {
            PWS_INDEX_MAP.put(PowerSupplyConst.SMC_PMBUS_SLAVES[i], i + 1);
        }

        for (int i = 0; i < PowerSupplyConst.SMC_FRU_SLAVES.length; i ++) {
            PWS_INDEX_MAP.put(PowerSupplyConst.SMC_FRU_SLAVES[i], i + 1);
        }

        for (int i = 0; i < PowerSupplyConst.STANDARD_PMBUS_SLAVES.length; i ++) {
            PWS_INDEX_MAP.put(PowerSupplyConst.STANDARD_PMBUS_SLAVES[i], i + 1);
        }

        for (int i = 0; i < PowerSupplyConst.STANDARD_FRU_SLAVES.length; i ++) {
            PWS_INDEX_MAP.put(PowerSupplyConst.STANDARD_FRU_SLAVES[i], i + 1);
        }
    }

    public static int getPSIndex(final byte slaveAddr) {
        final Integer index = PWS_INDEX_MAP.get(slaveAddr);
        // An address missing from every table is an error, not a default index.
        if (index == null) {
            throw new IllegalArgumentException("Can't find the index of " + ByteUtil.getHexStr(slaveAddr));
        }
        return index;
    }

    public static byte getSmcPMBusSlaveAddr(final int index) {
        // The index is 1-based: index 1 reads element 0, and an index of 0 or beyond the table
        // length raises ArrayIndexOutOfBoundsException.
        return PowerSupplyConst.SMC_PMBUS_SLAVES[index - 1];
    }

}
