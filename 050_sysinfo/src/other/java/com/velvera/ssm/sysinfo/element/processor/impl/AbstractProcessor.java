/*
 * Builds the processor view shared by both record sources, leaving only getRecords to subclasses.
 * Each subclass returns one row of 16 strings per processor, in the order of displayFields.
 * iterator() turns those rows into elements through GenericIterator. getTotalCount and
 * getSystemType both go back through iterator(), so each call rebuilds the records from their
 * source.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.processor.IProcessorInfo;
import com.velvera.ssm.sysinfo.element.processor.ProcessorEnum;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type4;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Adopt template method design pattern to describe the common operation of
 * processor object programming interface.
 * 
 */
public abstract class AbstractProcessor extends AbstractElementInfo implements IProcessorInfo {
    /**
     * Attributes passed to GenericIterator with every row; only NAME is listed.
     */
    private final static IAttribute[] mappingFieldEnum = { ProcessorEnum.NAME };
    /**
     * Column order that every row from getRecords must follow: position n in a row is the value
     * for the field named here at position n.
     */
    private static String[] displayFields = { ProcessorEnum.NAME.getDisplayName(),
            ProcessorEnum.DESCRIPTION.getDisplayName(), ProcessorEnum.SOCKET_DESIGNATION.getDisplayName(),
            ProcessorEnum.VERSION.getDisplayName(), ProcessorEnum.REVISION.getDisplayName(),
            ProcessorEnum.PROCESSOR_ID.getDisplayName(), ProcessorEnum.MANUFACTURER.getDisplayName(),
            ProcessorEnum.CURRENT_SPEED.getDisplayName(), ProcessorEnum.MAX_SPEED.getDisplayName(),
            ProcessorEnum.ADDRESS_WIDTH.getDisplayName(), ProcessorEnum.DATA_WIDTH.getDisplayName(),
            ProcessorEnum.L2_CACHE.getDisplayName(), ProcessorEnum.LOAD_PERCENTAGE.getDisplayName(),
            ProcessorEnum.CORE_COUNT.getDisplayName(), ProcessorEnum.CORE_ENABLED.getDisplayName(),
            ProcessorEnum.THREAD_COUNT.getDisplayName() };

    @Override
    public String[] getDisplayFields() {
        // Hands out a new array each call, so callers can change it without touching
        // displayFields.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    @Override
    public int getTotalCount() {
        // Counts by walking a fresh iterator, so the cost is one full getRecords call. A null
        // iterator counts as 0.
        int count = 0;
        Iterator iterator = iterator();
        while (null != iterator && iterator.hasNext()) {
            iterator.next();
            count++;
        }

        return count;
    }

    @Override
    public int getHwDesignedCount() {
        throw new UnhandledException("Not implemented yet.");
    }

    @Override
    public String getSystemType() {
        // Only the first SMBIOS type-4 table decides the result, even when several processors are
        // present.
        AbstractSmBiosProvider provider = AbstractSmBiosProvider.getInstance();

        List tableList = provider.getTablesByType(4);
        if (0 == tableList.size())
            return null;

        Type4 type4 = (Type4) tableList.get(0);

        String sType = type4.getProcessorFamilyString() + " based ";
        // Processor family codes -126 and -72 are treated as server families
        if ((type4.getProcessorFamily() != -126)
                && (type4.getProcessorFamily() != -72)
                && (getTotalCount() <= 1)) {
            // PC only when the family is neither code and at most one processor record exists. For
            // example, family -126 gives "Server", and so do two records of any family.
            sType += "PC";
        } else {
            sType += "Server";
        }

        return sType;
    }

    @Override
    public Iterator<IElement> iterator() {
        // Calls getRecords again on every call, so each iterator reflects the source at that
        // moment.
        return new GenericIterator<IElement>(SysInfoNameEnum.processor, mappingFieldEnum, returnList(getRecords()));
    }

}
