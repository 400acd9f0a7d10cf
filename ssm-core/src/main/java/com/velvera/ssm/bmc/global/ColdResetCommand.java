package com.velvera.ssm.bmc.global;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Returns nothing; success means no BMCCommandRequestException was thrown.
 */
public interface ColdResetCommand extends BMCCommand {

    /**
     * Do Cold Reset for BMC
     *
     * @throws BMCCommandRequestException if fail to do cold reset
     */
    void coldReset() throws BMCCommandRequestException;
}
