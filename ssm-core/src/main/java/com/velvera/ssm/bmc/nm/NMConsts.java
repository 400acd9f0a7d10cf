/*
 * Holds string constants naming two Node Manager host types and a message for an unsupported type.
 */
package com.velvera.ssm.bmc.nm;

public class NMConsts {
    public static final String NM_15_HOST = "nm_1.5_host";
    public static final String NM_20_HOST = "nm_2.0_host";

    public static final String NOT_SUPPORT_NM_TYPE_MSG = "Not support NM type.";
}
