/*
 * Provides the logical disk column names and an iterator over the disk rows; the iterator takes
 * the rows from getRecords, converts them with the inherited returnList, and hands them to
 * GenericIterator with the logicaldisk category and the mapping attributes.
 */
package com.velvera.ssm.sysinfo.element.logicaldisk.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.logicaldisk.ILogicalDiskInfo;
import com.velvera.ssm.sysinfo.element.logicaldisk.LogicalDiskEnum;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Base class for the logical disk information of the system.
 */
public abstract class AbstractLogicalDiskInfo extends AbstractElementInfo implements ILogicalDiskInfo {
    /**
     * Only NAME is passed to the iterator as a mapping attribute, unlike the nine display columns.
     */
    private static IAttribute[] mappingFieldEnum = {
        LogicalDiskEnum.NAME
    };
    /**
     * Nine labels taken from LogicalDiskEnum in index order, so "Size (Bytes)" and "Free Space
     * (Bytes)" keep their units here.
     */
    private static String[] displayFields = {
        LogicalDiskEnum.NAME.getDisplayName(), LogicalDiskEnum.VOLUME_NAME.getDisplayName(),
        LogicalDiskEnum.VOLUME_SERIAL_NUMBER.getDisplayName(), LogicalDiskEnum.DESCRIPTION.getDisplayName(),
        LogicalDiskEnum.FILE_SYSTEM.getDisplayName(), LogicalDiskEnum.SIZE.getDisplayName(),
        LogicalDiskEnum.FREE_SPACE.getDisplayName(), LogicalDiskEnum.COMPRESSED.getDisplayName(),
        LogicalDiskEnum.SUPPORTS_FILE_BASED_COMPRESSION.getDisplayName()
    };

    @Override
    public String[] getDisplayFields() {
        return Arrays.asList(AbstractLogicalDiskInfo.displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(AbstractLogicalDiskInfo.displayFields).toArray(new String[0]);
    }

    @Override
    public Iterator<IElement> iterator() {
        // Records are fetched anew on each iterator call rather than held in a field.
        return new GenericIterator<IElement>(SysInfoNameEnum.logicaldisk, AbstractLogicalDiskInfo.mappingFieldEnum,
                       this.returnList(this.getRecords()));
    }
}
