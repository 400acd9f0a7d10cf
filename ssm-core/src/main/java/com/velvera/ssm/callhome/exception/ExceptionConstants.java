/*
 * Holds two user-facing messages that tell the caller to wait until the IPMI/Redfish System
 * Information or SEL Health service has been checked.
 */
package com.velvera.ssm.callhome.exception;

public class ExceptionConstants {

    private ExceptionConstants() {}

    public static String SYS_INFO_NOT_READY = "The IPMI/Redfish System Information service has not been checked. Wait for " +
            "the service to be checked and try again.";
    public static String SDR_NOT_READY = "The IPMI/Redfish SEL Health service has not been checked. Wait for " +
            "the service to be checked and try again.";
}
