/*
 * Defines measurement units, each with a long name, a short name and an integer code. It resolves
 * a code or a short name to a unit and falls back to Unknown instead of null.
 */
package com.velvera.ssm.common.enums;

public enum UnitEnum {

    Unknown("Unknown", "Unknown", -1),
    C("Centigrade", "C", 0),
    F("Fahrenheit", "F", 1),
    V("Volt", "V", 2),
    mV("Millivolt", "mV", 3),
    A("Ampere", "A", 4),
    mA("Milliampere", "mA", 5),
    RPM("Revolutions per minute", "RPM", 6),
    W("Watt", "W", 7),
    mW("Milliwatt", "mW", 8),
    NA("Not applicable", "N/A", 9),
    ThermalText("ThermalText", "ThermalText", 10);

    private final int mValue;

    private final String mLongname;

    private final String mShortname;

    private UnitEnum(String longname, String shortname, int value) {
        this.mLongname = longname;
        this.mShortname = shortname;
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    public String getLongName() {
        return this.mLongname;
    }

    public String getShortName() {
        return this.mShortname;
    }

    /**
     * Code -1 matches Unknown itself, and any other unlisted code, such as 11, also yields
     * Unknown.
     */
    public static UnitEnum valueOf(int code) {
        UnitEnum responeValue = Unknown;
        UnitEnum[] vals = values();

        for (UnitEnum oc : vals) {
            if (oc.getValue() == code) {
                responeValue = oc;
                break;
            }
        }
        return responeValue;
    }

    /**
     * Only short names are compared, case-sensitively: "N/A" gives NA and "mV" gives mV, while
     * "Volt" or null gives Unknown.
     */
    public static UnitEnum parseString(String shortname) {
        UnitEnum responeValue = Unknown;
        UnitEnum[] vals = values();

        for (UnitEnum oc : vals) {
            if (oc.getShortName().equals(shortname)) {
                responeValue = oc;
                break;
            }
        }
        return responeValue;
    }
}
