package com.velvera.ssm.bmc.network;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Configures LLDP settings on the BMC.
 *
 */
public interface UpdateLldpSettingCommand extends BMCCommand {
    /**
     * Updates the LLDP settings on the BMC.
     * <p>
     * This method updates the LLDP settings including whether the
     * LLDP protocol is enabled.
     * </p>
     *
     * @param lldpSetting the LLDP settings to apply.
     * @throws BMCCommandRequestException If a BMC command request error occurs.
     */
    void updateLldpSetting(LldpSetting lldpSetting) throws BMCCommandRequestException;
}
