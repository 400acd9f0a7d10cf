package com.velvera.ssm.sysinfo.element.diskdrive;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 *
 * Element Enum class of disk drive information.
 *
 * <pre>
 * |-------------------------------|------------|
 * | Column Name(Display Name)     |     Index  |
 * |-------------------------------|------------|
 * | Name                          |      1     |
 * | Interface Type                |      3     |
 * | Media Type                    |      5     |
 * | Model                         |      7     |
 * | Description                   |      9     |
 * | Manufacturer                  |     11     |
 * | Bytes Per Sector              |     13     |
 * | Partitions                    |     15     |
 * | Sectors Per Track             |     17     |
 * | Size (Bytes)                  |     19     |
 * | Total Cylinders               |     21     |
 * | Total Heads                   |     23     |
 * | Total Sectors                 |     25     |
 * | Total Tracks                  |     27     |
 * | Tracks Per Cylinder           |     29     |
 * | PNPDevice ID                  |     31     |
 * | Serial Number                 |     33     |
 * | Controller                    |     35     |
 * | Enclosure ID                  |     37     |
 * | Slot ID                       |     39     |
 * | FW Version                    |     41     |
 * | SMART Supported               |     43     |
 * |-------------------------------|------------|
 * </pre>
 */
public enum DiskDriveEnum implements IAttribute {

    /**
     * Indices run over odd numbers from 1 to 43, one per constant and never repeated, in
     * declaration order.
     */
    NAME("Name", 1),
    INTERFACE_TYPE("Interface Type", 3),
    MEDIA_TYPE("Media Type", 5),
    MODEL("Model", 7),
    DESCRIPTION("Description", 9),
    MANUFACTURER("Manufacturer", 11),
    BYTES_PER_SECTOR("Bytes Per Sector", 13),
    PARTITIONS("Partitions", 15),
    SECTORS_PER_TRACK("Sectors Per Track", 17),
    SIZE("Size (Bytes)", 19),
    TOTAL_CYLINDERS("Total Cylinders", 21),
    TOTAL_HEADS("Total Heads", 23),
    TOTAL_SECTORS("Total Sectors", 25),
    TOTAL_TRACKS("Total Tracks", 27),
    TRACKS_PER_CYLINDER("Tracks Per Cylinder", 29),
    /**
     * The display name has no space between PNP and Device, so getName yields "PNPDeviceID".
     */
    PNP_DEVICED_ID("PNPDevice ID", 31),
    SERIAL_NUMBER("Serial Number", 33),
    CONTROLLER("Controller", 35),
    ENC_ID("Enclosure ID", 37),
    SLOT_ID("Slot ID", 39),
    FW_VERSION("FW Version", 41),
    SMART_SUPPORTED("SMART Supported", 43);

    private final String mDisplayName;
    private final int    mIndex;

    DiskDriveEnum(String aDisplayName, int aIndex) {
        mDisplayName = aDisplayName;
        mIndex = aIndex;
    }

    /**
     * Get attribute display name.
     *
     * @return display name.
     */
    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Get attribute index.
     *
     * @return attribute index.
     */
    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public String getName() {
        // Only SIZE contains "(". Other names only lose their spaces: "Sectors Per Track" becomes
        // "SectorsPerTrack".
        if (-1 != getDisplayName().indexOf("(")) {
            return filterUnitInName();
        } else {
            return getDisplayName().replace(" ", "").trim();
        }
    }

    /**
     * filter the unit.
     *
     * Ex:Size (Bytes) => Size
     * @return attribute name.
     */
    private String filterUnitInName() {
        // Cutting at "(" comes before removing spaces, so the space in front of the unit is
        // dropped too.
        return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ","").trim();
    }
}
