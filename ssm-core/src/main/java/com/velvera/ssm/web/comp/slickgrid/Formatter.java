/*
 * Shares four formatter names as string constants; the interface declares no methods, so referring
 * to it only brings in these names.
 */
package com.velvera.ssm.web.comp.slickgrid;

public interface Formatter {
    public static final String RAW_FORMATTER = "RawFormatter";
    public static final String FONT_WEIGHT_FORMATTER = "FontWeightFormatter";

    public static final String HOST_HARD_FORMATTER = "HostHardStateChangeLinkLabelFormatter";
    public static final String SERVICE_HARD_FORMATTER = "ServiceHardStateChangeLinkLabelFormatter";


}
