/*
 * Lists the GPU attributes, each pairing a display label with a fixed odd index from 1 to 39, and
 * derives a compact name from the label by dropping spaces and any part in parentheses.
 */
package com.velvera.ssm.sysinfo.element.gpu;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Provides each GPU field with its display name and index.
 */
public enum GpuEnum implements IAttribute {
    TYPE("Type", 1),
    NAME("Name", 3),
    MODEL("Model", 5),
    SERIAL_NUMBER("Serial Number", 7),
    PART_NUMBER("Part Number", 9),
    FIRMWARE_VERSION("Firmware Version", 11),
    STATE("State", 13),
    HEALTH("Health", 15),
    HEALTH_ROLLUP("Health Rollup", 17),
    GPU_SLOT_ID("GPU Slot ID", 19),
    BOARD_PART_NUMBER("Board Part Number", 21),
    MEMORY_VENDOR("Memory Vendor", 23),
    MEMORY_PART_NUMBER("Memory Part Number", 25),
    ECC_STATISTIC("ECC Statistic", 27),
    GPU_GUID("GPU GUID", 29),
    INFOROM_VERSION("InfoROM Version", 31),
    GPU_VENDOR("GPU Vendor", 33),
    GPU_CAPACITY0("GPU Capacity 0", 35),
    GPU_CAPACITY1("GPU Capacity 1", 37),
    GPU_CAPACITY2("GPU Capacity 2", 39);

    private final String displayName;
    private final int index;

    GpuEnum(String mDisplayName, int mIndex) {
        this.displayName = mDisplayName;
        this.index = mIndex;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public String getName() {
        // No GPU label contains "(", so only the space-stripping branch runs here; for example
        // "Serial Number" becomes "SerialNumber".
        if (-1 != getDisplayName().indexOf("(")) {
            return filterUnitInName();
        }
        return getDisplayName().replace(" ", "").trim();
    }

    private String filterUnitInName() {
        // Keeps the text before the first "(" and removes its spaces, so a label such as "Size
        // (Bytes)" would give "Size".
        return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ", "").trim();
    }
}
