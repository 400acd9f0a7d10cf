package com.velvera.ssm.sysinfo.hostinterface.platformstrategy;

import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterface;
import com.velvera.ssm.sysinfo.hostinterface.RedfishHostInterfaceException;

/**
 * For systems that configure the host interface NIC themselves: only checks that it is up in the
 * subnet of the Redfish service.
 */
public class CheckOnlySetupRHIStrategy extends AbstractSetupRHIStrategy {

    @Override
    public void setup(RedfishHostInterface rhi) throws RedfishHostInterfaceException {
        if (findInterfaceInServiceSubnet(rhi).isEmpty()) {
            throw new RedfishHostInterfaceException("No network interface of this host is up in the subnet of the "
                    + "Redfish host interface " + rhi.getServiceIp() + ".");
        }
    }
}
