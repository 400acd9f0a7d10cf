/*
 * Command contract for a graceful power-off; request failures are thrown as
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.powercontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface GracefulPowerOffCommand extends BMCCommand {
    void gracefulPowerOff() throws BMCCommandRequestException;
}
