package com.velvera.ssm.bmc.firmware;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Callers pass this interface to createCommand; which implementation they get depends on the BMC's
 * protocol and address.
 */
public interface CheckRoTSupportCommand extends BMCCommand {
    /**
     * Check if BMC supports RoT
     *
     * @return if RoT is supported, return true, otherwise return false
     * @throws BMCCommandRequestException if errors happen during the execution
     */

    public boolean isRoTSupport() throws BMCCommandRequestException;
}
