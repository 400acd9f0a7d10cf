/*
 * A fixed set of units of measure, where each constant maps to its unit label through getValue.
 */
package com.velvera.ssm.dao.perfdata;

public enum PerfDataUomEnum {
    DEGREE_C("degree C"),
    COUNT("count"),
    TIMESTAMP("timestamp"),
    EXIT_CODE("exit_code");

    private String uom;

    private PerfDataUomEnum(String uom) {
        this.uom = uom;
    }

    public String getValue() {
        return this.uom;
    }
}
