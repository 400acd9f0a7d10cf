/*
 * Holds the message texts the power command controller returns: two formats that take a host id
 * through %s for rejected host types, and one fixed success message per power action.
 */
package com.velvera.ssm.server.web.rest.power;

public class PowerControlConstant {
    public final static String HOST_TYPE_NOT_SUPPORT = "HostOID %s is not an IPMI/Redfish host.";
    public final static String IPMI_REDFISH_NOT_SUPPORT = "HostOID %s is not an Agent Managed host.";
    public final static String POWER_ON_SUCCESSFULLY_STRING = "Powered on successfully.";
    public final static String POWER_OFF_SUCCESSFULLY_STRING = "Powered off successfully.";
    public final static String POWER_RESET_SUCCESSFULLY_STRING = "Powered reset successfully.";
    public final static String GRACEFUL_POWER_OFF_SUCCESSFULLY_STRING = "Graceful power-off was successful.";
    public final static String GRACEFUL_REBOOT_SUCCESSFULLY_STRING="Graceful reboot was successful.";

    /**
     * A private constructor keeps this constants-only class from being instantiated.
     */
    private PowerControlConstant(){

    }
}
