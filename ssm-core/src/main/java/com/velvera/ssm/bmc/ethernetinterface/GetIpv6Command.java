package com.velvera.ssm.bmc.ethernetinterface;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.Ipv6Data;

import java.util.List;

/**
 * A BMC can report several IPv6 addresses, so this returns a list rather than one string.
 */
public interface GetIpv6Command extends BMCCommand {
    /**
     * @return the IPv6 addresses are the BMC IPv6 addresses.
     * Nothing will be returned when no IPv6 address is set.
     * @throws BMCCommandRequestException if any exceptions occur when sending the request to the BMC
     */
    List<Ipv6Data> getIpv6s() throws BMCCommandRequestException;

}
