/*
 * Severity levels with a display name and a numeric code from -2 up to 3. parse finds a level by
 * name, ignoring case, and valueOf(int) finds one by code; both return null for null or unmatched
 * input rather than throwing.
 */
package com.velvera.ssm.bmc.sel;

/**
 * Represents severity level of SEL events.
 */
public enum SeverityEnum{

    UNKNOWN("UNKNOWN", -2), ALL("ALL", -1), INFO("INFO", 0), WARNING("WARNING", 1), CRITICAL("CRITICAL", 2), ERROR("ERROR", 3);

    private int mCode;
    private String mName = null;

    SeverityEnum(String aName, int aCode) {
        mName = aName;
        mCode = aCode;
    }

    public int getValue() {
        return  mCode;
    }

    public String getName() {
        return  mName;
    }

    public static SeverityEnum parse(String severity) {
        if(null == severity) {
            return null;
        }

        SeverityEnum[] values = SeverityEnum.values();
        SeverityEnum result = null;
        for( SeverityEnum e : values ) {
            if( e.getName().equalsIgnoreCase(severity)) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Overloads the enum's built-in valueOf(String), which throws on unknown names, whereas this
     * returns null when no code matches, e.g. 4.
     */
    public static SeverityEnum valueOf(int value) {
        SeverityEnum[] values = SeverityEnum.values();
        SeverityEnum result = null;
        for( SeverityEnum e : values ) {
            if(e.getValue() == value) {
                result = e;
                break;
            }
        }
        return result;
    }
}
