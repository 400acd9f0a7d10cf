/*
 * Pairs each storage adapter type with a numeric id and a display name, and looks a type up by
 * either one, throwing when nothing matches.
 */
package com.velvera.ssm.sysinfo.element.storageadapter;

/**
 * The enum used to define Storage adapter's types.
 */
public enum StorageAdapterTypeEnum {

    UNKNOWN(0, "UNKNOWN"),
    HA_RAID(1, "HA-RAID"),
    HBA(2, "HBA"),
    MRVL_HARAID(3, "MRVL.HA-RAID"),
    INTEL_VROC(4, "IntelVROC");

    private final int typeId;
    private final String name;

    StorageAdapterTypeEnum (final int typeId, final String name)  {
        this.typeId = typeId;
        this.name = name;
    }

    public int getTypeId() {
        return this.typeId;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Scans values() in order, so 3 returns MRVL_HARAID, while an unmatched id such as 5 throws
     * IllegalArgumentException rather than returning UNKNOWN.
     */
    public static StorageAdapterTypeEnum getById(int id) {
        for (StorageAdapterTypeEnum f : StorageAdapterTypeEnum.values()) {
            if (f.getTypeId() == id) return f;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Compares against the display name exactly and case-sensitively, so "HA-RAID" finds HA_RAID
     * but "HA_RAID" throws; a null str also throws.
     */
    public static StorageAdapterTypeEnum getByName(String str) {
        for (StorageAdapterTypeEnum f : StorageAdapterTypeEnum.values()) {
            if (f.getName().equals(str)) return f;
        }
        throw new IllegalArgumentException();
    }
}
