/*
 * Command contract for powering up; request failures are thrown as BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.powercontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface PowerUpCommand extends BMCCommand {
    void powerUp() throws BMCCommandRequestException;
}
