/*
 * Maps voltage rail names to integer codes and back, with UnknownVolt as the result when a lookup
 * finds no match. Both lookups scan all constants in declaration order and stop at the first
 * match.
 */
package com.velvera.ssm.tmhealth.monitoritem;

public enum VoltageEnum {
    P12V("P12V", 0),
    P5V("P5V", 1),
    P33V("P33V", 2),
    P25V("P25V", 3),
    VCCP("VCCP", 4),
    N5V("N5V", 5),
    N12V("N12V", 6),
    VBAT("VBAT", 7),
    P5VSB("P5VSB", 8),
    N12VSPC("N12VSPC", 9),
    VCCP_1D24("VCCP_1D24", 10),
    VPP("VPP", 11),
    UnknownVolt("UnknownVolt", 12);


    private final String mShortname;
    private final int mValue;

    private VoltageEnum(String name, int value) {
        this.mShortname = name;
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    public String getName() {
        return this.mShortname;
    }

    /**
     * Lookup by code. For example, valueOf(4) returns VCCP, valueOf(12) matches UnknownVolt
     * itself, and valueOf(-1) falls through to UnknownVolt.
     */
    public static VoltageEnum valueOf(int value) {
        VoltageEnum voltageEnum = UnknownVolt;
        VoltageEnum[] voltageValues = VoltageEnum.values();

        for (VoltageEnum anEnum : voltageValues) {
            if (anEnum.getValue() == value) {
                voltageEnum = anEnum;
                break;
            }
        }

        return voltageEnum;
    }

    /**
     * Exact, case-sensitive name match. "P5VSB" gives P5VSB, but "p5vsb" or null gives
     * UnknownVolt.
     */
    public static VoltageEnum parseString(String name) {
        VoltageEnum voltageEnum = UnknownVolt;
        VoltageEnum[] voltageValues = VoltageEnum.values();

        for (VoltageEnum anEnum : voltageValues) {
            if ((anEnum.getName()).equals(name)) {
                voltageEnum = anEnum;
                break;
            }
        }

        return voltageEnum;
    }
}
