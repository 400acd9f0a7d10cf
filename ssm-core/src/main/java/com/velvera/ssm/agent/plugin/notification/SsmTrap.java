/*
 * Holds one SNMP trap's enterprise OID text and specific-type number, both as strings, as filled
 * in by buildTable and returned by name lookups.
 */
package com.velvera.ssm.agent.plugin.notification;

/**
 * Description: This class contains the value of an SNMP trap.
 */
public class SsmTrap {
    private String mEnterprise;
    private String mSpecificType;

    public void setEnterprise(String enterprise) {
        this.mEnterprise = enterprise;
    }

    public void setSpecificType(String specificType) {
        this.mSpecificType = specificType;
    }

    public String getSpecificType() {
        return mSpecificType;
    }

    public String getEnterprise() {
        return mEnterprise;
    }
}
