/*
 * Gives storage adapter info classes a fixed, ordered list of fourteen display labels, reachable
 * through an instance method or a static one, each returning a new copy of one shared array.
 */
package com.velvera.ssm.sysinfo.element.storageadapter.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.storageadapter.IStorageAdapterInfo;

import java.util.Arrays;

public abstract class AbstractStorageAdapterInfo extends AbstractElementInfo
        implements IStorageAdapterInfo {
    /**
     * The order here is the order in which labels are returned.
     */
    private static String[] displayFields = {
            "Adapter ID",
            "Product Name",
            "Serial No",
            "FW Package Build",
            "FW Version",
            "BIOS Version",
            "BBU",
            "BBU Status Info",
            "Vendor Id",
            "Device Id",
            "SubVendorId",
            "SubDeviceId",
            "BiosBootMode",
            "JbodMode"
    };

    @Override
    public String[] getDisplayFields() {
        // toArray with an empty array allocates a new array, so callers can edit the result
        // without altering the shared labels.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
}
