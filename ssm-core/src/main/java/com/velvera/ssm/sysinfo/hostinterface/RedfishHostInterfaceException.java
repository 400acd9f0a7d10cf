package com.velvera.ssm.sysinfo.hostinterface;

/**
 * The Redfish host interface is absent from SMBIOS or could not be brought up on this host.
 */
public class RedfishHostInterfaceException extends Exception {

    private static final long serialVersionUID = 1L;

    public RedfishHostInterfaceException(String message) {
        super(message);
    }

    public RedfishHostInterfaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
