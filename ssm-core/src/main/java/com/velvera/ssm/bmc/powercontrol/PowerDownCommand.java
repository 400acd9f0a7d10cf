/*
 * Command contract for powering down; request failures are thrown as BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.powercontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface PowerDownCommand extends BMCCommand {
    void powerDown() throws BMCCommandRequestException;
}
