package com.velvera.ssm.bmc.ethernetinterface;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * An unset gateway may come back as null or empty; the contract does not say which.
 */
public interface GetGatewayIpCommand extends BMCCommand {
    /**
     * @return the gateway IP address is the BMC gateway address.
     * Nothing will be returned when the address is not set.
     * @throws BMCCommandRequestException if any exceptions occur when sending the request to the BMC
     */
    String getGatewayIp() throws BMCCommandRequestException;

}
