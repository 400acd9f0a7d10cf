/*
 * Base for process info classes that supplies the fixed process column labels, both per instance
 * and statically, and leaves record gathering to subclasses.
 */
package com.velvera.ssm.sysinfo.element.process.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.process.IProcessInfo;

import java.util.Arrays;

public abstract class AbstractProcessInfo extends AbstractElementInfo implements IProcessInfo {

    /**
     * Units and ranges are part of the label text: both times are counted in 100 nanosecond units,
     * and priority runs from 0, lowest, to 31, highest.
     */
    private static String[] displayFields = 
        { 
            "Caption", "Executable Path", "Kernel Mode Time (100 nanosecond)", 
            "User Mode Time (100 nanosecond)", "Priority (0:lowest  31:highest)", "Process Id", 
            "User" 
        };

    
    @Override
    public String[] getDisplayFields() {
        // Each call returns a new array, so callers can change it without touching the static
        // labels.
        return Arrays.asList(AbstractProcessInfo.displayFields).toArray(new String[0]);
    }
    public static String[] getStaticDisplayFields() {
        return Arrays.asList(AbstractProcessInfo.displayFields).toArray(new String[0]);
    }

}
