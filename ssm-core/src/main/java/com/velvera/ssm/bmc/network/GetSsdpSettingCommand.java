package com.velvera.ssm.bmc.network;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Retrieves SSDP settings from the BMC.
 */
public interface GetSsdpSettingCommand extends BMCCommand {
    /**
     * Retrieves current SSDP service configuration from the BMC.
     * <p>
     * This method retrieves information such as whether the SSDP protocol is enabled,
     * the port number used for SSDP communication, the Time-To-Live (TTL)
     * for notifications, and the IPv6 scope.
     * </p>
     *
     * @return SsdpSetting object containing current SSDP configuration.
     * @throws BMCCommandRequestException If a BMC command request error occurs.
     */
    SsdpSetting getSSDPSetting() throws BMCCommandRequestException;
}
