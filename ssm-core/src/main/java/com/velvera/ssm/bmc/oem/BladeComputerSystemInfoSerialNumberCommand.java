package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Command to fetch BMC serial number.
 */
public interface BladeComputerSystemInfoSerialNumberCommand extends BMCCommand {
    /**
     * Get BMC serial number.
     *
     * @return BMC serial number.
     * @throws BMCCommandRequestException if an error occurs while executing the command.
     */
    String getSerialNumber() throws BMCCommandRequestException;
}
