package com.velvera.ssm.common;

/**
 * System related action or call system related function will be provided here
 *
 */
public class SystemHelper {

    /**
     * Ends the JVM with the given status and never returns normally.
     */
    public static void exitSystem(int status) {
        System.exit(status);
    }
}
