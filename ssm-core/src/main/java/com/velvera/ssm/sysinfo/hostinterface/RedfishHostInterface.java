/*
 * Immutable value holding the fields of one Redfish protocol record of SMBIOS type 42, plus the
 * device type of its structure. It is built once by the provider and read both by the set-up
 * strategies and by the code that builds the Redfish connection.
 */
package com.velvera.ssm.sysinfo.hostinterface;

/**
 * The Redfish host interface of the local BMC as the SMBIOS type 42 record describes it: where
 * the Redfish service listens and which address the host side of the link uses.
 */
public class RedfishHostInterface {

    /**
     * All fields are final and set only by the constructor, so one instance can be cached and
     * shared between threads.
     */
    private final String serviceIp;
    /**
     * When built by ProxyRedfishHostInterfaceProvider, this is a positive number, or 443 when the
     * record gave no usable port.
     */
    private final int servicePort;
    private final String serviceIpMask;
    private final String hostIp;
    private final String hostIpMask;
    private final String hostIpAssignmentType;
    private final String deviceType;

    public RedfishHostInterface(String serviceIp, int servicePort, String serviceIpMask, String hostIp,
            String hostIpMask, String hostIpAssignmentType, String deviceType) {
        this.serviceIp = serviceIp;
        this.servicePort = servicePort;
        this.serviceIpMask = serviceIpMask;
        this.hostIp = hostIp;
        this.hostIpMask = hostIpMask;
        this.hostIpAssignmentType = hostIpAssignmentType;
        this.deviceType = deviceType;
    }

    public String getServiceIp() {
        return serviceIp;
    }

    public int getServicePort() {
        return servicePort;
    }

    public String getServiceIpMask() {
        return serviceIpMask;
    }

    public String getHostIp() {
        return hostIp;
    }

    public String getHostIpMask() {
        return hostIpMask;
    }

    public String getHostIpAssignmentType() {
        return hostIpAssignmentType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Lists every field, masks and host address included; the provider logs it when the interface
     * is found.
     */
    @Override
    public String toString() {
        return "RedfishHostInterface [serviceIp=" + serviceIp + ", servicePort=" + servicePort + ", serviceIpMask="
                + serviceIpMask + ", hostIp=" + hostIp + ", hostIpMask=" + hostIpMask + ", hostIpAssignmentType="
                + hostIpAssignmentType + ", deviceType=" + deviceType + "]";
    }
}
