/*
 * Supplies the disk drive view's column headings and its element iteration. A static, ordered list
 * of nineteen display names from DiskDriveEnum is handed out only as fresh copies, through both an
 * instance and a static accessor. Iteration wraps the records from getRecords(), passed through
 * returnList, in a GenericIterator tagged SysInfoNameEnum.disk together with a three-attribute
 * mapping.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.diskdrive.DiskDriveEnum;
import com.velvera.ssm.sysinfo.element.diskdrive.IDiskDriveInfo;

import java.util.Arrays;
import java.util.Iterator;

/**
 * AbstractDiskDriveInfo
 * Provides the display fields of disk drive info and iterates over its disk drive elements.
 */

public abstract class AbstractDiskDriveInfo extends AbstractElementInfo implements IDiskDriveInfo {
    /**
     * Only name, model and manufacturer are passed to the iterator as the mapping, fewer than the
     * nineteen display columns.
     */
    private static IAttribute[] mappingFieldEnum = new IAttribute[] { DiskDriveEnum.NAME, DiskDriveEnum.MODEL,
            DiskDriveEnum.MANUFACTURER };
    /**
     * The order here is the column order callers receive; display names are resolved once, when
     * the class loads.
     */
    private static String[] displayFields = { DiskDriveEnum.NAME.getDisplayName(),
            DiskDriveEnum.INTERFACE_TYPE.getDisplayName(), DiskDriveEnum.MEDIA_TYPE.getDisplayName(),
            DiskDriveEnum.MODEL.getDisplayName(), DiskDriveEnum.DESCRIPTION.getDisplayName(),
            DiskDriveEnum.MANUFACTURER.getDisplayName(), DiskDriveEnum.BYTES_PER_SECTOR.getDisplayName(),
            DiskDriveEnum.PARTITIONS.getDisplayName(), DiskDriveEnum.SECTORS_PER_TRACK.getDisplayName(),
            DiskDriveEnum.SIZE.getDisplayName(), DiskDriveEnum.TOTAL_CYLINDERS.getDisplayName(),
            DiskDriveEnum.TOTAL_HEADS.getDisplayName(), DiskDriveEnum.TOTAL_SECTORS.getDisplayName(),
            DiskDriveEnum.TOTAL_TRACKS.getDisplayName(), DiskDriveEnum.TRACKS_PER_CYLINDER.getDisplayName(),
            DiskDriveEnum.SERIAL_NUMBER.getDisplayName(), DiskDriveEnum.CONTROLLER.getDisplayName(),
            DiskDriveEnum.ENC_ID.getDisplayName(), DiskDriveEnum.SLOT_ID.getDisplayName()};

    @Override
    public String[] getDisplayFields() {
        // toArray with a zero-length argument allocates a new nineteen-element array, so callers
        // may change the result without touching the shared static array.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    @Override
    public Iterator<IElement> iterator() {
        // A new iterator is built on every call from the current getRecords() result.
        return new GenericIterator<>(SysInfoNameEnum.disk, mappingFieldEnum, returnList(getRecords()));
    }
}
