package com.velvera.ssm.bmc.license;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Activate HSM related data in BMC
 */
public interface ActivateLicenseCommand extends BMCCommand {
    /**
     * Activates the license.
     *
     * @param hsmKeyInfo        Contains the MAC address, IP address, signature, and license ID.
     * @throws BMCCommandRequestException If a BMC command request error occurs.
     */
    void activate (HsmKeyInfo hsmKeyInfo) throws BMCCommandRequestException;
}
