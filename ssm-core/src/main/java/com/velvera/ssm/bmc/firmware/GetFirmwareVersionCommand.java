package com.velvera.ssm.bmc.firmware;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Looked up by this interface type; the implementation used depends on the BMC.
 */
public interface GetFirmwareVersionCommand extends BMCCommand {
    /**
     * Get BMC firmware version
     * @return BMC firmware version
     * @throws BMCCommandRequestException if errors happen during the execution
     */
    String getFirmwareVer() throws BMCCommandRequestException;
}
