package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterfaceException;

/**
 * Makes the Redfish service of the host interface reachable from this host, the way the platform
 * needs it.
 */
public interface SetupRHIStrategy {

    /**
     * @throws RedfishHostInterfaceException when the service stays unreachable
     */
    void setup(RedfishHostInterface rhi) throws RedfishHostInterfaceException;
}
