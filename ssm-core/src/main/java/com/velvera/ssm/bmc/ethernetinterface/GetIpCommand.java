package com.velvera.ssm.bmc.ethernetinterface;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * An unset address may come back as null or empty; callers should handle both.
 */
public interface GetIpCommand extends BMCCommand {
    /**
     * @return the IP address is the BMC IP address.
     * Nothing will be returned when the address is not set.
     * @throws BMCCommandRequestException if any exceptions occur when sending the request to the BMC
     */
    String getIp() throws BMCCommandRequestException;

}
