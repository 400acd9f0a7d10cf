package com.velvera.ssm.bmc.swfru;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * To check any OOB Key activated or not.
 */
public interface CheckOOBKeyActivatedCommand extends BMCCommand {

    /**
     * Check any OOB Key activated or not.
     *
     * @return true if key has been activated, otherwise false.
     * @throws BMCCommandRequestException BMC can't execute command.
     */
    boolean isActivated() throws BMCCommandRequestException;

}
