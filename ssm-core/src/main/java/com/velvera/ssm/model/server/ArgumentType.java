package com.velvera.ssm.model.server;

/**
 * Represents the type of a command argument by its type string.
 */
public enum ArgumentType {
    AUTOCOMPLETE("autocomplete"),
    BASE64("base64"),
    BOOLEAN("boolean"),
    /**
     * The type string keeps its trailing colon, so it never equals the plain "boolean" string of
     * BOOLEAN.
     */
    BOOLEAN_COLUMN("boolean:"),
    PASSWORD("password"),
    FILE("file"),
    SELECT("select");

    /**
     * Set once by the constructor and read through getType.
     */
    String typeStr;

    ArgumentType(String type) {
        this.typeStr = type;
    }

    public String getType() {
        return this.typeStr;
    }
}
