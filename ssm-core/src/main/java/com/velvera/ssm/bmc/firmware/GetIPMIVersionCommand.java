package com.velvera.ssm.bmc.firmware;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Looked up by this interface type; the implementation used depends on the BMC.
 */
public interface GetIPMIVersionCommand extends BMCCommand {
    /**
     * Get IPMI version
     *
     * @return IPMI version
     * @throws BMCCommandRequestException if errors happen during the execution
     */
    String getIPMIVersion() throws BMCCommandRequestException;
}
