/*
 * Lists the placeholder tokens that may appear in answer-file and boot-loader text, each paired
 * with its literal token and a numeric code. Lookups by code or by token fall back to
 * UnknownMacro, and MacroHandler builds its search pattern from these tokens.
 */
package com.velvera.ssm.deployos.af;

public enum MacroEnum {
    /**
     * UnknownMacro is the fallback with code -1, and MacroHandler leaves it out of its search
     * pattern.
     */
    UnknownMacro("$UNKNOWN$" ,-1),
    SSMAddress("$SSM_ADDRESS$", 0),
    SSMSyslogPort("$SSM_SYSYLOG_PORT$", 1),
    SSMDebugPort1("$SSM_DEBUG_PORT1$", 2),
    SSMDebugPort2("$SSM_DEBUG_PORT2$", 3),
    SSMPreferIPv6("$PREFER_IPV6$", 4),
    ESSSMAddress("$ES_SSM_ADDRESS$", 5);

    private final String mShortname;
    private final int mValue;

    MacroEnum(String aShortname, int aValue) {
        mShortname = aShortname;
        mValue = aValue;
    }

    public int getValue() {
        return mValue;
    }

    public String getName() {
        return mShortname;
    }

    /**
     * Linear scan that returns the first constant with this code, e.g. 4 gives SSMPreferIPv6 and 9
     * gives UnknownMacro.
     */
    public static MacroEnum valueOf(int value) {
        MacroEnum[] values = MacroEnum.values();
        MacroEnum result = UnknownMacro;

        for (MacroEnum e : values) {
            if (e.getValue() == value) {
                result = e;
                break;
            }
        }
        return result;
    }

    /**
     * Exact, case-sensitive match on the whole token including the dollar signs; null input gives
     * UnknownMacro.
     */
    public static MacroEnum parseString(String value) {
        MacroEnum[] values = MacroEnum.values();
        MacroEnum result = UnknownMacro;
        
        for (MacroEnum e : values) {
            if (e.getName().equals(value)) {
                result = e;
                break;
            }
        }
        return result;
    }
}
