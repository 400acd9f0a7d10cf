/*
 * Describes operating-system information as an SNMP table for the BaseSystemInfo machinery, giving
 * each field's column number, the types of the two index fields, the table OID, the unique key and
 * the matching SysInfoNameEnum entry.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.LinkedHashMap;

public class OSImp extends BaseSystemInfo {

    @Override
    public LinkedHashMap<String, String> getKeyOID() {
        // LinkedHashMap keeps insertion order, so keys iterate in column order 1 to 10; the keys
        // with spaces are used exactly as written.
        LinkedHashMap<String, String> obj = new LinkedHashMap<>();
        obj.put("operatingSystemIndex", "1");
        obj.put("operatingSystemChassisIndex", "2");
        obj.put("operatingSystemStateSettings", "3");
        obj.put("operatingSystemStatus", "4");
        obj.put("operatingSystemIsPrimary", "5");
        obj.put("Caption", "6");
        obj.put("Version", "7");
        obj.put("Manufacturer", "8");
        obj.put("Serial Number", "9");
        obj.put("CSD Version", "10");
        return obj;
    }

    @Override
    public LinkedHashMap<String, String> getKeyType() {
        // Only the two index columns get a type here; the other eight keys have no entry.
        LinkedHashMap<String, String> obj = new LinkedHashMap<String, String>();
        obj.put("operatingSystemIndex", "integer");
        obj.put("operatingSystemChassisIndex", "integer");
        return obj;
    }

    @Override
    public String getOIDTable() {
        return "100.1." + SNMPPluginEnum.OS.getValue(); // oid table operating system, "100.1.7"
    }

    @Override
    public String getUniqueKey() {
        // This key maps to column 1 in getKeyOID.
        return "operatingSystemIndex";
    }

    @Override
    public SysInfoNameEnum getSysInfoNameEnum() {
        return SysInfoNameEnum.os;
    }
}
