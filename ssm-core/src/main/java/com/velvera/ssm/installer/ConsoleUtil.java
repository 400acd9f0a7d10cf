/*
 * Small string helpers for console prompts; defaultFieldFormat turns ("Port", "8080") into "Port
 * (Default: 8080)".
 */
package com.velvera.ssm.installer;

public class ConsoleUtil {

    public static String isEmptySetEmpty(String var) {
        if (var.isEmpty()) {
            return "";
        }
        return var;
    }

    public static String defaultFieldFormat(String field, String value) {
        return String.format("%s (Default: %s)", field, value);
    }
}
