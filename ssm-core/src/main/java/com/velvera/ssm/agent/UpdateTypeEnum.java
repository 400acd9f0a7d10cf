/*
 * Defines three update types, each tied to its ordinal 0, 1 or 2. toString returns a constant's
 * name by ordinal, and valueOf(int) turns an integer back into a constant.
 */
package com.velvera.ssm.agent;

public enum UpdateTypeEnum {
    FORCE(0),
    VERSION_DATE(1),
    VERSION_BUILDNO(2);
    
    UpdateTypeEnum(int value) {
    }
    
    public String toString() {
        if (ordinal() == 0) {
            return "FORCE";
        } else if (ordinal() == 1) {
            return "VERSION_DATE";
        } else if (ordinal() == 2) {
            return "VERSION_BUILDNO";
        } else {
            throw new RuntimeException("update type is out of range, ordinal = " + ordinal());
        }
    }

    public static UpdateTypeEnum valueOf(int ordinal) {
        UpdateTypeEnum[] updateTypeEnums = values();
        // This is the fallback when no constant has the given ordinal, so valueOf(5) or
        // valueOf(-1) returns VERSION_DATE instead of throwing.
        UpdateTypeEnum updateTypeEnum    = UpdateTypeEnum.VERSION_DATE;
        for (UpdateTypeEnum theEnum : updateTypeEnums) {
            if (theEnum.ordinal() == ordinal) {
                updateTypeEnum = theEnum;
                break;
            }
        }
        
        return updateTypeEnum;
    }
}
