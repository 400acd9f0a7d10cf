package com.velvera.ssm.common;

/**
 * Base62 text of numbers, with the digits 0-9, a-z, A-Z (the same alphabet as UniqueIdUtil.getId).
 */
public final class Base62 {

    private static final char[] DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final int BASE = DIGITS.length;

    private Base62() {
    }

    /**
     * Encodes aValue read as an unsigned 64-bit number, most significant digit first; 0 gives "0".
     */
    public static String encode(long aValue) {
        if (aValue == 0) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        long value = aValue;
        while (value != 0) {
            sb.append(DIGITS[(int) Long.remainderUnsigned(value, BASE)]);
            value = Long.divideUnsigned(value, BASE);
        }
        return sb.reverse().toString();
    }
}
