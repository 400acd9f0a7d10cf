package com.velvera.ssm.bmc.ethernetinterface;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * An unset MAC may come back as null or empty; callers should handle both cases.
 */
public interface GetMacCommand extends BMCCommand {
    /**
     * @return the MAC address is the BMC MAC address.
     * Nothing will be returned when the address is not set.
     * @throws BMCCommandRequestException if any exceptions occur when sending the request to the BMC
     */
    String getMac() throws BMCCommandRequestException ;

}
