/*
 * Names storage kinds with their display strings and maps those strings back to constants.
 */
package com.velvera.ssm.sysinfo.oob.element.diskdrive;

public enum StorageEnum {
    HARAID("HA-RAID"),
    SATAEmbedded("SATAEmbedded"),
    NVMeSSD("NVMeSSD"),
    RAIDIntegrated("RAIDIntegrated"),
    ALL("ALL");

    private String name;
    StorageEnum(String aName) {
        name = aName;
    }
    public String getName() {
        return name;
    }
    /**
     * Matching is exact and case-sensitive; "ALL" and any other string give null, and a null
     * argument throws NullPointerException.
     */
    public static StorageEnum parseName(String name) {
        if(name.equals("HA-RAID")) {
            return HARAID;
        } else if(name.equals("SATAEmbedded")){
            return SATAEmbedded;
        }else if(name.equals("NVMeSSD")){
            return NVMeSSD;
        }else if(name.equals("RAIDIntegrated")){
            return RAIDIntegrated;
        } else {
            return  null;
        }
    }
}
