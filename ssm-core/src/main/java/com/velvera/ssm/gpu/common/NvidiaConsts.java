/*
 * Holds the regex patterns used to pull codes out of Xid and SXid log text, the name fragments
 * used to match and rename HGX components, and the default IntrInfoVersion. The class has only a
 * private constructor, so it cannot be instantiated from outside.
 */
package com.velvera.ssm.gpu.common;

/**
 * Constant data used for Nvidia GPUs.
 */
public final class NvidiaConsts {

    public static final String XID_PATTERN = "XID (\\d+)";
    public static final String SXID_PATTERN = "SXID (\\d+)";
    /**
     * Group 1 is the word after the XID number, and groups 2 and 3 are the first two hex values
     * inside the parentheses. A comma or space must follow the second hex value.
     */
    public static final String XID_144To150_PATTERN = "XID \\d+ (\\w+)\\s+.*?\\(\\s*(0x[0-9a-fA-F]+)[,\\s]+(0x[0-9a-fA-F]+)[,\\s]+";

    public static final String HGX_GPU_SXM = "HGX_GPU_SXM_";
    public static final String HGX_NVSWITCH = "HGX_NVSwitch_";
    public static final String UBB_COMPONENT_NAME_PREFIX = "UBB";
    public static final String GPU_COMPONENT_NAME_PREFIX = "GPU";
    public static final String NV_SWITCH_COMPONENT_NAME_PREFIX = "NVSwitch";
    public static final String COMPONENT_NAME_PREFIX = "HGX_";


    public static final IntrInfoVersion DEFAULT_INTR_INFO_VERSION = IntrInfoVersion.V1;

    private NvidiaConsts() {
    
    }
}
