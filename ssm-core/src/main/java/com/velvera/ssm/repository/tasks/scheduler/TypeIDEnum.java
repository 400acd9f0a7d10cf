/*
 * Maps each scheduler task type between a display name and a numeric index, with lookups in both
 * directions that take or return the index as a string. An unknown name, an unknown index or a
 * non-numeric index string raises UnSupportTypeException.
 */
package com.velvera.ssm.repository.tasks.scheduler;

public enum TypeIDEnum {
    DISCOVERY_IPMI_ID("discoveryIpmi", 0),
    DISCOVERY_REDFISH_ID("discoveryRedfish", 1),
    UPDATE_FW_BY_COMPLIANCE_RESULT_ID("updateFwByComplianceResult", 2);

    private final String mDisplayName;
    private final int mIndex;

    TypeIDEnum(String displayName, int index) {
        mDisplayName = displayName;
        mIndex = index;
    }

    public String getName() {
        return mDisplayName;
    }

    public int getValue() {
        return mIndex;
    }

    /**
     * Parses the string, then scans the constants for that index; for example "2" gives
     * UPDATE_FW_BY_COMPLIANCE_RESULT_ID, while "3" runs out of the loop to the final throw and "x"
     * throws from the catch.
     */
    public static TypeIDEnum getByIndex(String index) throws UnSupportTypeException {
        try {
            int id = Integer.parseInt(index);
            for (TypeIDEnum e : values()) {
                if (e.getValue() == id)
                    return e;
            }
        }
        catch(NumberFormatException e) {
            throw new UnSupportTypeException("The requested '" + index  + "' is not supported.");
        }
        throw new UnSupportTypeException("The requested '" + index  + "' is not supported.");
    }

    /**
     * Exact, case-sensitive match on the display name; for example "discoveryRedfish" returns "1".
     */
    public static String parseIdByName(String typeName) throws UnSupportTypeException {
        for (TypeIDEnum e : values()) {
            if (e.getName().equals(typeName))
                return String.valueOf(e.getValue());
        }
        throw new UnSupportTypeException("The requested '" + typeName  + "' is not supported.");
    }
}
