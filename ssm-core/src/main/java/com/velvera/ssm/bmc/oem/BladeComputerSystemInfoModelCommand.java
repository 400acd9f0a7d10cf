package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Command to fetch BMC blade model.
 */
public interface BladeComputerSystemInfoModelCommand extends BMCCommand {
    /**
     * Get BMC blade model.
     *
     * @return BMC blade model.
     * @throws BMCCommandRequestException if an error occurs while executing the command.
     */
    String getModel() throws BMCCommandRequestException;
}
