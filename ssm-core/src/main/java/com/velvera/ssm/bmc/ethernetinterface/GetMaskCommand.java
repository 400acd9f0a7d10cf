package com.velvera.ssm.bmc.ethernetinterface;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * An unset mask may come back as null or empty; callers should handle both cases.
 */
public interface GetMaskCommand extends BMCCommand {
    /**
     * @return the subnet mask is the BMC subnet mask.
     * Nothing will be returned when the address is not set.
     * @throws BMCCommandRequestException if any exceptions occur when sending the request to the BMC
     */
    String getMask() throws BMCCommandRequestException;

}
