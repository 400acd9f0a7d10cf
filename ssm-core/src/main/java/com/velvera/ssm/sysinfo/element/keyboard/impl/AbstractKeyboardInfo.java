/*
 * Supplies the three fixed column names for keyboard records; subclasses supply the values.
 */
package com.velvera.ssm.sysinfo.element.keyboard.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.keyboard.IKeyboardInfo;

import java.util.Arrays;

/**
 * Keyboard is a Physical element that is normally a human interface device.
 */
public abstract class AbstractKeyboardInfo extends AbstractElementInfo implements IKeyboardInfo {
    private static String[] displayFields = {
        "Name", "Description",
        "Number Of Function Keys"
    };

    @Override
    public String[] getDisplayFields() {
        // Builds a new array on each call, so callers cannot alter the shared names.
        return Arrays.asList(AbstractKeyboardInfo.displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        // Same copy, reachable without an instance.
        return Arrays.asList(AbstractKeyboardInfo.displayFields).toArray(new String[0]);
    }
}
