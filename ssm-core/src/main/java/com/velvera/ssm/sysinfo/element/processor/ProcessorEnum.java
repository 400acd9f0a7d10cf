/*
 * Lists the processor attributes, each with a display label and a fixed index, and exposes them
 * through IAttribute. The name form is the label with its spaces dropped.
 */
package com.velvera.ssm.sysinfo.element.processor;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum ProcessorEnum implements IAttribute {

    /**
     * Indexes rise in steps of two, from 1 for the first constant to 39 for the last, one index
     * per constant in declaration order.
     */
    NAME("Name", 1),
    DESCRIPTION("Description", 3),
    SOCKET_DESIGNATION("Socket Designation", 5),
    VERSION("Version", 7),
    REVISION("Revision", 9),
    PROCESSOR_ID("Processor Id", 11),
    MANUFACTURER("Manufacturer", 13),
    CURRENT_SPEED("Current Clock Speed (MHz)", 15),
    MAX_SPEED("Max Clock Speed (MHz)", 17),
    ADDRESS_WIDTH("Address Width (Bits)", 19),
    DATA_WIDTH("Data Width (Bits)", 21),
    L2_CACHE("L2 Cache Size (KBs)", 23),
    LOAD_PERCENTAGE("Load Percentage (%)", 25),
    CORE_COUNT("Core Count", 27),
    CORE_ENABLED("Core Enabled", 29),
    THREAD_COUNT("Thread Count", 31),
    STATE("State", 33),
    HEALTH("Health", 35),
    INTEL_ON_DEMAND_SUPPORTED("Intel On Demand Supported", 37),
    INTEL_ON_DEMAND_LICENSES("Intel On Demand Licenses", 39),
    ;

    private final String mDisplayName;
    private final int mIndex;

    private ProcessorEnum(String aDisplayName, int aIndex) {
        mDisplayName = aDisplayName;
        mIndex = aIndex;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getName() {
        // Only spaces are removed and punctuation stays, so "Current Clock Speed (MHz)" becomes
        // "CurrentClockSpeed(MHz)" and "L2 Cache Size (KBs)" becomes "L2CacheSize(KBs)".
        return mDisplayName.replace(" ", "");
    }
}
