package com.velvera.ssm.bmc.global;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * A failure to perform the check is thrown, which is separate from returning false.
 */
public interface CheckLoginableCommand extends BMCCommand {

    /**
     * Check if the BMC is loginable
     *
     * @return return true if the BMC is loginable
     * @throws BMCCommandRequestException if failed to check if the BMC is loginable
     */
    boolean isLoginable() throws BMCCommandRequestException;
}
