/*
 * Declares a BMC command that switches a blade's UID on or off; index picks the blade and isTurnOn
 * picks the state.
 */
package com.velvera.ssm.bmc.cmm.blades;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface SetBladeUIDCommand extends BMCCommand {

    void execute(Integer index, boolean isTurnOn) throws BMCCommandRequestException;
}
