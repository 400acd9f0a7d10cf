package com.velvera.ssm.bmc.global;

import com.velvera.ssm.bmc.BMCCommand;

/**
 * Declares no checked exception, so an unreachable BMC is reported as false.
 */
public interface CheckConnectionCommand extends BMCCommand {

    /**
     * Check if the connection to the BMC is available.
     *
     * @return true if can connect to the BMC, false otherwise
     */
    boolean isConnectable();
}
