package com.velvera.ssm.bmc.network;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Configures SSDP settings on the BMC.
 */
public interface UpdateSsdpSettingCommand extends BMCCommand {
    /**
     * Updates SSDP (Simple Service Discovery Protocol) settings on the BMC.
     * <p>
     * This method allows updating SSDP protocol configuration including whether the
     * protocol is enabled, the port, the notification TTL, and the IPv6 scope.
     * </p>
     *
     * @param ssdpSetting The SSDP settings to apply.
     * @throws BMCCommandRequestException If a BMC command request error occurs.
     */
    void updateSSDPSetting(SsdpSetting ssdpSetting) throws BMCCommandRequestException;
}
