/*
 * Mutable holder for an enterprise string and a specific-type string, set and read through plain
 * accessors with no checks or conversion.
 */
package com.velvera.ssm.tool.sendtrap;

public class SsmTrap {
    private String mEnterprise;

    private String mSpecificType;

    public void setEnterprise(String aEnterprise) {
        mEnterprise = aEnterprise;
    }

    public void setSpecificType(String aSpecificType) {
        mSpecificType = aSpecificType;
    }

    public String getSpecificType() {
        return mSpecificType;
    }

    public String getEnterprise() {
        return mEnterprise;
    }
}
