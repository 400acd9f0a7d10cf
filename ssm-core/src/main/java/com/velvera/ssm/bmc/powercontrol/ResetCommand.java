/*
 * Command contract for a reset; request failures are thrown as BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.powercontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface ResetCommand extends BMCCommand {
    void reset() throws BMCCommandRequestException;
}
