/*
 * Acknowledgement states of a SEL record, with parsers that map a string or JSON value to a state
 * and fall back to UNSUPPORT when nothing matches.
 */
package com.velvera.ssm.bmc.sel.ack;

import com.google.gson.JsonElement;

public enum AckedEnum {

    ACKED("ACKED"),
    UNACKED("UNACKED"),
    UNSUPPORT("UNSUPPORT");

    private String name;

    private AckedEnum(String aName) {
        this.name = aName;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Exact, case-sensitive match on the name; null or unknown text gives UNSUPPORT, e.g. "acked"
     * does not match ACKED.
     */
    public static AckedEnum parseString(String aName) {
        AckedEnum[] values = AckedEnum.values();
        AckedEnum result = UNSUPPORT;

        for (AckedEnum e : values) {
            if (e.getName().equals(aName)) {
                result = e;
                break;
            }
        }
        return result;
    }

    public static AckedEnum parseJsonEle(JsonElement aEle) {
        AckedEnum[] values = AckedEnum.values();
        AckedEnum result = UNSUPPORT;

        // A missing element gives UNSUPPORT before getAsString is ever called.
        if (aEle == null) {
            return UNSUPPORT;
        }

        for (AckedEnum e : values) {
            if (e.getName().equals(aEle.getAsString())) {
                result = e;
                break;
            }
        }
        return result;
    }

}
