/*
 * Command contract for a graceful power reset; request failures are thrown as
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.powercontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface GracefulPowerResetCommand extends BMCCommand {
    void gracefulPowerReset() throws BMCCommandRequestException;
}
