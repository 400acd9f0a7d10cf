/*
 * Defines severity levels with codes that rise with severity, from DEBUG at 0 to FATAL at 4, plus
 * ALL at -1. It looks a level up by its code.
 */
package com.velvera.ssm.common.enums;

/*
 * for SSM, here are definition of severity
 */
public enum SeverityEnum {
    
    ALL("ALL", -1),
    DEBUG("DEBUG", 0),
    INFO("INFO", 1),
    WARNING("WARNING", 2),
    ERROR("ERROR", 3),
    FATAL("FATAL", 4);

    private String mName = null;
    private int mCode;

    private SeverityEnum(String name, int code) {
        this.mName = name;
        this.mCode = code;
    }

    public int getValue() {
        return this.mCode;
    }

    public String getName() {
        return this.mName;
    }

    /**
     * Returns null for any code outside -1 to 4, for example 5.
     */
    public static SeverityEnum valueOf(int code) {
        SeverityEnum responeValue = null;
        SeverityEnum[] vals = values();
        for (SeverityEnum oc : vals) {
            if (oc.getValue() == code) {
                responeValue = oc;
                break;
            }
        }
        return responeValue;
    }
}
