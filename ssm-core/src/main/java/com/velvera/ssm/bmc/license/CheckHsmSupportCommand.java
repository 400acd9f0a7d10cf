package com.velvera.ssm.bmc.license;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Check whether the HSM is supported in user system.
 */
public interface CheckHsmSupportCommand extends BMCCommand {
    /**
     * Check if HSM is supported or not
     * @return  {@code true} if HSM is supported; {@code false} if not.
     * @throws BMCCommandRequestException If a BMC command request error occurs.
     */
    boolean isHsmSupported() throws BMCCommandRequestException;
}
