package com.velvera.ssm.bmc.global;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Looked up by this interface type; the implementation used depends on the BMC's protocol and
 * address.
 */
public interface GetRedfishVersionCommand extends BMCCommand {

    /**
     * Get the BMC's Redfish version
     *
     * @return a string of the Redfish version
     * @throws BMCCommandRequestException if fail to get the Redfish version
     */
    String getRedfishVersion() throws BMCCommandRequestException;
}
