/*
 * Shared processor logic built on SMBIOS type 4 tables and on the rows that a subclass returns
 * from getRecords. The iterator wraps those rows in a GenericIterator, getTotalCount walks that
 * iterator to count processors, and getSystemType combines the count with the first type 4 table
 * to label the machine. The label list fixes the column order that every record row follows.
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
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type4;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractProcessor extends AbstractElementInfo implements IProcessorInfo {

    @Override
    public String getSystemType() {
        // With a missing dependency, or with no type 4 table, the label is an empty string instead
        // of an error.
        if (containsNullObject()) {
            return "";
        }
        ISmBiosProvider smBios = mSmBiosProvider;
        List<ISmBiosTable> dmiType4s = smBios.getTablesByType(4);
        if (dmiType4s.isEmpty()) {
            return "";
        }
        String systemType;
        Type4 type4 = (Type4) dmiType4s.get(0);
        systemType = type4.getProcessorFamilyString() + " based ";
        // Server is chosen when the first table's family code is one of the two listed values, or
        // when more than one processor is counted; with family string "X", another family code and
        // one counted processor, the result is "X based PC".
        if (type4.getProcessorFamily() != -126 && type4.getProcessorFamily() != -72 && getTotalCount() <= 1) {
            systemType += "PC";
        } else {
            systemType += "Server";
        }
        return systemType;
    }

    /**
     * Attributes handed to GenericIterator together with the processor records.
     */
    private	static final IAttribute[] mappingFieldEnum ={ ProcessorEnum.NAME, ProcessorEnum.PROCESSOR_ID };

    /**
     * Rows from getRecords hold their values in this same order, one per label, twenty in all.
     */
    private static String[] displayFields = {
        ProcessorEnum.NAME.getDisplayName(),
        ProcessorEnum.DESCRIPTION.getDisplayName(),
        ProcessorEnum.SOCKET_DESIGNATION.getDisplayName(),
        ProcessorEnum.VERSION.getDisplayName(),
        ProcessorEnum.REVISION.getDisplayName(),
        ProcessorEnum.PROCESSOR_ID.getDisplayName(),
        ProcessorEnum.MANUFACTURER.getDisplayName(),
        ProcessorEnum.CURRENT_SPEED.getDisplayName(),
        ProcessorEnum.MAX_SPEED.getDisplayName(),
        ProcessorEnum.ADDRESS_WIDTH.getDisplayName(),
        ProcessorEnum.DATA_WIDTH.getDisplayName(),
        ProcessorEnum.L2_CACHE.getDisplayName(),
        ProcessorEnum.LOAD_PERCENTAGE.getDisplayName(),
        ProcessorEnum.CORE_COUNT.getDisplayName(),
        ProcessorEnum.CORE_ENABLED.getDisplayName(),
        ProcessorEnum.THREAD_COUNT.getDisplayName(),
        ProcessorEnum.STATE.getDisplayName(),
        ProcessorEnum.HEALTH.getDisplayName(),
        ProcessorEnum.INTEL_ON_DEMAND_SUPPORTED.getDisplayName(),
        ProcessorEnum.INTEL_ON_DEMAND_LICENSES.getDisplayName(),
    };

    @Override
    public String[] getDisplayFields() {
        return Arrays.asList(AbstractProcessor.displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(AbstractProcessor.displayFields).toArray(new String[0]);
    }

    @Override
    public int getTotalCount() {
        // Counting builds a new iterator, which calls getRecords again, so each call reads the
        // tables anew; a null iterator counts as zero.
        Iterator<IElement> iterator = iterator();
        int i = 0;
        while (null != iterator && iterator.hasNext()) {
            iterator.next();
            i++;
        }
        return i;
    }

    @Override
    public int getHwDesignedCount() {
        // not implemented
        throw new UnhandledException("Not implemented yet.");
    }

    @Override
    public Iterator<IElement> iterator() {
        // A new iterator is built from the current records on every call, so two iterators never
        // share a position.
        return new GenericIterator<IElement>(
            SysInfoNameEnum.processor, mappingFieldEnum, returnList(this.getRecords()));
    }
}
