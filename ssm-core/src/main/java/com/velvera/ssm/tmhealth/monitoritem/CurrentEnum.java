/*
 * Maps current range names to integer codes and back, with Unknown as the result when a lookup
 * finds no match. Both lookups scan all constants in declaration order and stop at the first
 * match.
 */
package com.velvera.ssm.tmhealth.monitoritem;

public enum CurrentEnum {
    D1("D1", 0),
    D2("D2", 1),
    D4("D4", 2),
    D8("D8", 3),
    D16("D16", 4),
    D32("D32", 5),
    Unknown("Unknown", 6);

    private final String mShortname;
    private final int mValue;

    private CurrentEnum(String name, int value) {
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
     * Looks up by code, not by the implicit valueOf(String). For example, valueOf(3) returns D8,
     * valueOf(6) matches Unknown itself, and valueOf(9) falls through to Unknown.
     */
    public static CurrentEnum valueOf(int value) {
        CurrentEnum currentEnum = CurrentEnum.Unknown;
        CurrentEnum[] currentValues = CurrentEnum.values();

        for (CurrentEnum anEnum : currentValues) {
            if (anEnum.getValue() == value) {
                currentEnum = anEnum;
                break;
            }
        }

        return currentEnum;
    }

    /**
     * Matches the short name exactly and is case-sensitive, so "D4" gives D4 but "d4" gives
     * Unknown. A null name never equals any name, so it also gives Unknown.
     */
    public static CurrentEnum parseString(String name) {
        CurrentEnum currentEnum = CurrentEnum.Unknown;
        CurrentEnum[] currentValues = CurrentEnum.values();

        for (CurrentEnum anEnum : currentValues) {
            if ((anEnum.getName()).equals(name)) {
                currentEnum = anEnum;
                break;
            }
        }

        return currentEnum;
    }

}
