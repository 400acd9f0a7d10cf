/*
 * Lists the logical disk attributes with display labels and odd indexes from 1 to 17, and derives
 * a compact name from each label.
 */
package com.velvera.ssm.sysinfo.element.logicaldisk;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Provides each Logical Disk field with its display name and index.
 */
public enum LogicalDiskEnum implements IAttribute {
    NAME("Name", 1),
    VOLUME_NAME("Volume Name", 3),
    VOLUME_SERIAL_NUMBER("Volume Serial Number", 5),
    DESCRIPTION("Description", 7),
    FILE_SYSTEM("File System", 9),
    SIZE("Size (Bytes)", 11),
    FREE_SPACE("Free Space (Bytes)", 13),
    COMPRESSED("Compressed", 15),
    SUPPORTS_FILE_BASED_COMPRESSION("Supports File Based Compression", 17);

    private final String mDisplayName;
    private final int mIndex;

    private LogicalDiskEnum(String aDisplayName, int aIndex) {
        this.mDisplayName = aDisplayName;
        this.mIndex = aIndex;
    }

    @Override
    public String getDisplayName() {
        return this.mDisplayName;
    }

    @Override
    public int getIndex() {
        return this.mIndex;
    }

    @Override
    public String getName() {
        // Labels with a unit in parentheses drop it: "Size (Bytes)" becomes "Size" and "Free Space
        // (Bytes)" becomes "FreeSpace"; others only lose spaces, so "Volume Name" becomes
        // "VolumeName".
        if (-1 != this.getDisplayName().indexOf("(")) {
            return filterUnitInName();
        }
        return (this.getDisplayName()).replace(" ", "").trim();
    }

    private String filterUnitInName() {
        // The caller has already found "(", so substring never receives -1 here.
        return (this.getDisplayName().substring(0, this.getDisplayName().indexOf("("))).replace(" ", "").trim();
    }
}
