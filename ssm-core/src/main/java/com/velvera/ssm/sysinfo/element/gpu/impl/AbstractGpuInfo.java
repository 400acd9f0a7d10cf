/*
 * Exposes the GPU column names, built from the GpuEnum labels in declaration order, while
 * subclasses supply the values.
 */
package com.velvera.ssm.sysinfo.element.gpu.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.gpu.GpuEnum;
import com.velvera.ssm.sysinfo.element.gpu.IGpuInfo;

import java.util.Arrays;

/**
 * Base class providing basic GPU information
 */
public abstract class AbstractGpuInfo extends AbstractElementInfo implements IGpuInfo {
    /**
     * Entries follow the GpuEnum declaration order, so the label at position n belongs to the
     * constant whose index is 2n+1; for example, position 3 is "Serial Number", index 7. A
     * constant added to the enum but not here is left out of the columns.
     */
    private static String[] displayFields = {
        GpuEnum.TYPE.getDisplayName(),
        GpuEnum.NAME.getDisplayName(),
        GpuEnum.MODEL.getDisplayName(),
        GpuEnum.SERIAL_NUMBER.getDisplayName(),
        GpuEnum.PART_NUMBER.getDisplayName(),
        GpuEnum.FIRMWARE_VERSION.getDisplayName(),
        GpuEnum.STATE.getDisplayName(),
        GpuEnum.HEALTH.getDisplayName(),
        GpuEnum.HEALTH_ROLLUP.getDisplayName(),
        GpuEnum.GPU_SLOT_ID.getDisplayName(),
        GpuEnum.BOARD_PART_NUMBER.getDisplayName(),
        GpuEnum.MEMORY_VENDOR.getDisplayName(),
        GpuEnum.MEMORY_PART_NUMBER.getDisplayName(),
        GpuEnum.ECC_STATISTIC.getDisplayName(),
        GpuEnum.GPU_GUID.getDisplayName(),
        GpuEnum.INFOROM_VERSION.getDisplayName(),
        GpuEnum.GPU_VENDOR.getDisplayName(),
        GpuEnum.GPU_CAPACITY0.getDisplayName(),
        GpuEnum.GPU_CAPACITY1.getDisplayName(),
        GpuEnum.GPU_CAPACITY2.getDisplayName(),
    };

    @Override
    public String[] getDisplayFields() {
        // Returns a new copy each time, so callers cannot change the shared static array.
        return Arrays.asList(AbstractGpuInfo.displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        // Gives the same copied list without needing an instance.
        return Arrays.asList(AbstractGpuInfo.displayFields).toArray(new String[0]);
    }
}
