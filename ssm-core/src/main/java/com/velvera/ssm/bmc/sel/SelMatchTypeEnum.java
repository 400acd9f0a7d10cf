/*
 * Parses a config match type. Null gives NULL, and a case-insensitive name match gives that
 * constant, so the text "null" also gives NULL; anything else gives UNKNOWN.
 */
package com.velvera.ssm.bmc.sel;

public enum SelMatchTypeEnum {
    NULL,
    UNKNOWN,
    EVENT_PAIR;

    public static SelMatchTypeEnum parse(String selMatchType) {
        if (null == selMatchType) {
            return NULL;
        }

        for (SelMatchTypeEnum matchType : SelMatchTypeEnum.values()) {
            if (matchType.name().equalsIgnoreCase(selMatchType)) {
                return matchType;
            }
        }

        return UNKNOWN;
    }
}
