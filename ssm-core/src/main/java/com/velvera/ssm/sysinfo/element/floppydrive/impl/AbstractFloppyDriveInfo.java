/*
 * Supplies the fixed column names for floppy drive records, leaving the values to subclasses.
 */
package com.velvera.ssm.sysinfo.element.floppydrive.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.floppydrive.IFloppyDriveInfo;

import java.util.Arrays;

/**
 * FloppyDrive is a Physical component that reads floppy disk media.
 */
public abstract class AbstractFloppyDriveInfo extends AbstractElementInfo implements IFloppyDriveInfo {
    private static String[] displayFields = {
        "Name", "Description", "Manufacturer"
    };

    @Override
    public String[] getDisplayFields() {
        // Copying through a list gives a fresh array on each call, so a caller that edits the
        // result cannot change the shared static names.
        return Arrays.asList(AbstractFloppyDriveInfo.displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(AbstractFloppyDriveInfo.displayFields).toArray(new String[0]);
    }
}
