/*
 * Reads the power supply records of a chassis management module one index at a time and turns each
 * successful reply into a PowerSupplyInfo.
 */
package com.velvera.ipmi;

import com.velvera.ipmi.microblade.PowerSupplyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of the MicroBlade chassis management module.
 */
public class IPMIMicroBladeOEMCommand extends IPMICommand {

    public IPMIMicroBladeOEMCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Reads the power supplies 0..count-1; supplies that could not be read are left out.
     */
    public PowerSupplyInfo[] getAllPowerSupply(int count) {
        // Because unreadable and rejected supplies are skipped, an array element's position need
        // not equal its supply number; a count of 0 or less gives an empty array.
        List<PowerSupplyInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            IPMIMessage response = OEMCommandTable.send(ipmiInterface, "cmm.psu.info", (byte) i);
            if (isOK(response)) {
                // The index goes in front as byte 0, so fromRaw sees which supply the data belongs
                // to: data 0A 0B for supply 2 becomes 02 0A 0B.
                byte[] raw = new byte[response.data.length + 1];
                raw[0] = (byte) i;
                System.arraycopy(response.data, 0, raw, 1, response.data.length);
                PowerSupplyInfo info = PowerSupplyInfo.fromRaw(raw);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list.toArray(new PowerSupplyInfo[0]);
    }
}
