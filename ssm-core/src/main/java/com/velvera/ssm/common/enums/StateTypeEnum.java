/*
 * Defines the SOFT and HARD state types with codes 0 and 1. It converts an integer back to a
 * constant and throws on any other value.
 */
package com.velvera.ssm.common.enums;

public enum StateTypeEnum {

    SOFT("SOFT", 0),
    HARD("HARD", 1);

    private String mName = null;
    private int mCode;

    private StateTypeEnum(String name, int code) {
        this.mName = name;
        this.mCode = code;
    }

    public int getValue() {
        return this.mCode;
    }

    public String getName() {
        return this.mName;
    }

    public static StateTypeEnum valueOf(int code) {
        StateTypeEnum responeValue = null;
        boolean findAct = false;
        StateTypeEnum[] vals = values();
        responeValue = SOFT;
        for (StateTypeEnum oc : vals) {
            // Compares against declaration position, not getValue. The two agree because SOFT is
            // declared first with code 0 and HARD second with code 1, so reordering the constants
            // changes the lookup.
            if (oc.ordinal() == code) {
                responeValue = oc;
                findAct = true;
                break;
            }
        }
        if (!findAct)
            throw new RuntimeException("Status type is out of range, code = " + code);
        return responeValue;
    }
}
