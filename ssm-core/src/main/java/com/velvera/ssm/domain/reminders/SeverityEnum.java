/*
 * Severity levels, each pairing a display name with a numeric code that rises with severity, from
 * OK at 0 to CRITICAL at 3.
 */
package com.velvera.ssm.domain.reminders;

/** Severity */
public enum SeverityEnum {
    
    OK("OK", 0),
    INFO("INFO", 1),
    WARNING("WARNING", 2),
    CRITICAL("CRITICAL", 3);
    
    private String mName = null;
    
    private int mCode;
    
    private SeverityEnum(String aName, int aCode) {
        mName = aName;
        mCode = aCode;
    }
    
    public int getValue() {
        return mCode;
    }
    
    public String getName() {
        return mName;
    }
    
    /**
     * Overloads the built-in valueOf(String) with a lookup by numeric code. For example, 2 gives
     * WARNING, and any code outside 0 to 3 gives null.
     */
    public static SeverityEnum valueOf(int value) {
        SeverityEnum severityType = null;
        
        SeverityEnum[] typeArray = SeverityEnum.values();
        for (SeverityEnum type : typeArray) {
            if (type.getValue() == value) {
                severityType = type;
                break;
            }
        }
        
        return severityType;
    }

    /**
     * Matches the stored name exactly and case-sensitively, so "warning" gives null. Null input
     * also returns null and never throws.
     */
    public static SeverityEnum toSeverityEnum(String strValue){
        SeverityEnum enumResult = null;

        for(SeverityEnum sev : SeverityEnum.values()){
            if(sev.getName().equals(strValue)){
                enumResult = sev;
                break;
            }
        }

        return enumResult;
    }
}
