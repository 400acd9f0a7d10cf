package com.velvera.ssm.dao.internal.ack;

/**
 * Sel Ack status enum.
 */
public enum SelAckEnum {

    /**
     * ALL (-1) is a query wildcard used by the DAO filters, not a stored state. The other codes
     * are the values accepted as the acked filter.
     */
    ALL("ALL", -1), UNACKED("UNACKED", 0), ACKED("ACKED", 1), UNSUPPORT("UNSUPPORT", 2);

    private String name = null;
    private int code;

    private static final String PARSE_NAME_NULL_MESSAGE = "Failed to parse SelAckEnum with null input.";
    private static final String PARSE_NAME_FAIL_MESSAGE = "Failed to parse SelAckEnum with name: %s.";
    private static final String PARSE_CODE_FAIL_MESSAGE = "Failed to parse SelAckEnum with code: %d.";

    SelAckEnum(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public int getValue() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Parsing name to SelAckEnum.
     *
     * @param ack name string
     * @return SelAckEnum.
     * @throws IllegalArgumentException if failed to parse name.
     */
    public static SelAckEnum parse(String ack) {
        if (null == ack)
            throw new IllegalArgumentException(PARSE_NAME_NULL_MESSAGE);
        for (SelAckEnum e : SelAckEnum.values()) {
            // Matching ignores case, so "acked" parses to ACKED.
            if (e.name.equalsIgnoreCase(ack)) {
                return e;
            }
        }
        throw new IllegalArgumentException(String.format(PARSE_NAME_FAIL_MESSAGE, ack));
    }

    /**
     * Parsing code to SelAckEnum.
     *
     * @param code code integer
     * @return SelAckEnum.
     * @throws IllegalArgumentException if failed to parse code.
     */
    public static SelAckEnum parse(int code) {
        // Only -1 through 2 parse. Any other code, such as 3, throws IllegalArgumentException.
        for (SelAckEnum e : SelAckEnum.values()) {
            if (e.code == code) {
                return e;
            }
        }
        throw new IllegalArgumentException(String.format(PARSE_CODE_FAIL_MESSAGE, code));
    }
}
