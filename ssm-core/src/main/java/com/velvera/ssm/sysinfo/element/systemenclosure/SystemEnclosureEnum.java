/*
 * Names the system enclosure attributes, pairing each display label with an index exposed through
 * IAttribute. Several constants share an index: LOCK_PRESENT and LOCK use 7, SMBIOS_ASSET_TAG and
 * ASSET_TAG use 15, BOOTUP_STATE and BOOT_STATE use 17, and OEM_VALUE and OEM_INFO use 21. getName
 * derives a compact key from the display label.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum SystemEnclosureEnum implements IAttribute {
    /**
     *Caption.
     */
    CAPTION("Caption", 1),
    VERSION("Version", 3),
    MANUFACTURER("Manufacturer", 5),
    LOCK_PRESENT("Lock Present", 7),
    MODEL("Model", 9),
    PART_NO("Part Number", 11),
    SERIAL_NO("Serial Number", 13),
    SMBIOS_ASSET_TAG("SMBIOS Asset Tag", 15),
    ASSET_TAG("Asset Tag", 15),
    BOOTUP_STATE("Boot-up State", 17),
    BOOT_STATE("Bootup State", 17),
    LOCK("Lock", 7),
    TYPE("Type", 19),
    OEM_VALUE("OEM-Defined Value", 21),
    OEM_INFO("OEM Information", 21);

    private final String mDisplayName;
    private final int mIndex;


    /**
     * Stores the human-readable label and its index unchanged.
     */
    SystemEnclosureEnum(final String aDisplayName, final int aIndex) {
        this.mDisplayName = aDisplayName;
        this.mIndex = aIndex;
    }

    /**
     * Get display name.
     *
     * @return Display name.
     */
    @Override
    public String getDisplayName() {
        return this.mDisplayName;
    }

    /**
     * Get index.
     *
     * @return Index.
     */
    @Override
    public int getIndex() {
        return this.mIndex;
    }

    /**
     * Get name.
     *
     * @return Name.
     */
    @Override
    public String getName() {
        // Cuts the label at the first "(" when there is one, then removes all spaces, so "Lock
        // Present" becomes "LockPresent" and "Boot-up State" becomes "Boot-upState".
        if(-1 != getDisplayName().indexOf("(")) {
            return filterUnitInName();
        } else {
            return getDisplayName().replace(" ", "").trim();
        }
    }

    /**
     * Keeps only the text before the first "(", so a label such as "Width (Bits)" would give
     * "Width".
     */
    private String filterUnitInName() {
        return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ", "").trim();
    }
}
