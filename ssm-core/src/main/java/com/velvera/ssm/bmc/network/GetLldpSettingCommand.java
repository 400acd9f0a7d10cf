package com.velvera.ssm.bmc.network;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Retrieves LLDP settings from the BMC.
 */
public interface GetLldpSettingCommand extends BMCCommand {
    /**
     * Retrieves LLDP settings from the BMC.
     * <p>
     * This method retrieves current LLDP settings including whether LLDP
     * protocol is enabled.
     * </p>
     *
     * @return LldpSetting object containing current LLDP configuration.
     * @throws BMCCommandRequestException If a BMC command request error occurs.
     */
    LldpSetting getLldpSetting() throws BMCCommandRequestException;
}
