/*
 * Pairs an argument type name with its value as an immutable, serializable record, and maps a type
 * name given in any letter case to one of eight canonical type constants.
 */
package com.velvera.ssm.usecase.actionlog;

import java.io.Serializable;

/**
 * Argument type and value.
 */
public class ArgumentMetadata implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String STRING_TYPE = "String";
    public static final String BOOLEAN_TYPE = "Boolean";
    public static final String PASSWORD_TYPE = "Password";
    public static final String FILE_TYPE = "File";
    public static final String BASE64_TYPE = "Base64";
    public static final String INTEGER_TYPE = "Integer";
    public static final String LONG_TYPE = "Long";
    public static final String DOUBLE_TYPE = "Double";

    private final String type;
    private final String value;

    public ArgumentMetadata(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Checks each constant in turn, ignoring case, so "integer" or "INTEGER" both return
     * INTEGER_TYPE; an unknown name returns null, and a null argument throws NullPointerException.
     */
    public static String toType(String type) {
        if (type.equalsIgnoreCase(STRING_TYPE)) {
            return STRING_TYPE;
        } else if (type.equalsIgnoreCase(BOOLEAN_TYPE)) {
            return BOOLEAN_TYPE;
        } else if (type.equalsIgnoreCase(PASSWORD_TYPE)) {
            return PASSWORD_TYPE;
        } else if (type.equalsIgnoreCase(FILE_TYPE)) {
            return FILE_TYPE;
        } else if (type.equalsIgnoreCase(BASE64_TYPE)) {
            return BASE64_TYPE;
        } else if (type.equalsIgnoreCase(INTEGER_TYPE)) {
            return INTEGER_TYPE;
        } else if (type.equalsIgnoreCase(LONG_TYPE)) {
            return LONG_TYPE;
        } else if (type.equalsIgnoreCase(DOUBLE_TYPE)) {
            return DOUBLE_TYPE;
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints type and value in brackets followed by the hex identity hash, for example
        // [Boolean, true]@ and then hex digits.
        return String.format("[%s, %s]@%s", type, value, Integer.toHexString(hashCode()));
    }
}
