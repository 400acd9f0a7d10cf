/*
 * Two BMC kinds, each mapped by getType to a short label: NORMAL_BMC gives "BMC" and CMM_BMC gives
 * "CMM".
 */
package com.velvera.ssm.usecase.bmcfactorydefault;

public enum BmcType {
    NORMAL_BMC("BMC"),
    CMM_BMC("CMM");

    private final String type;

    private BmcType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
