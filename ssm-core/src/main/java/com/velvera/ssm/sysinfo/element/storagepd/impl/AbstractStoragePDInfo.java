/*
 * Holds one fixed list of physical-disk field labels for storage PD info subclasses. An instance
 * override and a static accessor both return fresh copies of it.
 */
package com.velvera.ssm.sysinfo.element.storagepd.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.storagepd.IStoragePDInfo;

import java.util.Arrays;

public abstract class AbstractStoragePDInfo extends AbstractElementInfo implements IStoragePDInfo {
    /**
     * Callers get the labels in this order, and both accessors copy from this single array.
     */
    private static String[] displayFields = { "Adapter ID", "DiskGroup ID", "Slot Number",
        "Firmware state", "Media Error Count", "Other Error Count", "Predictive Failure Count",
        "Last Predictive Failure Event Seq Number", "Raw Size", "Device Firmware Level",
        "Inquiry Data", "Device Speed", "Link Speed", "Media Type", "Drive's write cache",
        "Drive's NCQ setting", "Port-0's Linkspeed", "Port-0 status", "Port-1's Linkspeed",
        "Port-1 status", "Enclosure Device ID", "Operation Progress", "Span", "Foreign State",
        "Device Id", "Model", "Serial Number", "Firmware Revision", "Capabilities"
    };

    @Override
    public String[] getDisplayFields() {
        // Copying through a list means a caller who edits the returned array leaves the shared
        // labels unchanged.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
}
