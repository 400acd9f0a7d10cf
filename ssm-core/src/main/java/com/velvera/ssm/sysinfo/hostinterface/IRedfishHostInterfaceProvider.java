package com.velvera.ssm.sysinfo.hostinterface;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.credential.BMCCredential;

/**
 * Gives the Redfish host interface of the local BMC, ready to be used.
 */
public interface IRedfishHostInterfaceProvider {

    /**
     * @return the host interface, once the host side of the link is set up
     * @throws RedfishHostInterfaceException when SMBIOS has no Redfish host interface or the link
     *         cannot be set up
     */
    RedfishHostInterface getRedfishHostInterface() throws RedfishHostInterfaceException;

    /**
     * The Redfish connection to the local BMC through the host interface, signed in with the given
     * credential.
     */
    default BmcInterfaceConfig getBmcInterfaceConfig(BMCCredential credential) throws RedfishHostInterfaceException {
        RedfishHostInterface rhi = getRedfishHostInterface();
        return BmcInterfaceConfig.custom()
                .withProtocol(BmcProtocol.REDFISH)
                .withIp(rhi.getServiceIp())
                .withPort(rhi.getServicePort())
                .withId(credential.getUsername())
                .withPasswd(credential.getPassword())
                .build();
    }
}
