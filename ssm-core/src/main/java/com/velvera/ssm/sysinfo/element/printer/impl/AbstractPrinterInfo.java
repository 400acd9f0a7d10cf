/*
 * Base for printer info classes that supplies a fixed list of printer column labels, both per
 * instance and statically, and leaves record gathering to subclasses.
 */
package com.velvera.ssm.sysinfo.element.printer.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.printer.IPrinterInfo;

import java.util.Arrays;

public abstract class AbstractPrinterInfo extends AbstractElementInfo implements IPrinterInfo {

    private static String[] displayFields = 
        { "Name", "Caption", "Description", "Location", "Driver Name", "Print Job Data Type", "Print Processor" };

    @Override
    public String[] getDisplayFields() {
        // Copying through a list gives each caller a fresh array, so edits by a caller never reach
        // the shared static labels.
        return Arrays.asList(AbstractPrinterInfo.displayFields).toArray(new String[0]);
    }
    public static String[] getStaticDisplayFields() {
        return Arrays.asList(AbstractPrinterInfo.displayFields).toArray(new String[0]);
    }
}
