package com.velvera.ssm.redfish.storage;

/**
 * The storage subsystems of a system, by the id the BMC gives them under Systems/1/Storage.
 */
public enum StorageEnum {
    HARAID("HA-RAID"),
    HBA("HBA"),
    MRVLHARAID("MRVL.HA-RAID"),
    NVMeSSD("NVMeSSD"),
    SATAEmbedded("SATAEmbedded");

    private final String name;

    StorageEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The storage type whose id is name (case-insensitive); null for any other.
     */
    public static StorageEnum parseName(String name) {
        if (name == null) {
            return null;
        }
        String id = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
        for (StorageEnum e : values()) {
            if (e.name.equalsIgnoreCase(id)) {
                return e;
            }
        }
        return null;
    }
}
