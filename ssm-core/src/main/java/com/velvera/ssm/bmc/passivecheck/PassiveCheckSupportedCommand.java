/*
 * Command contract with a single execute action whose request failures surface as
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.passivecheck;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface PassiveCheckSupportedCommand extends BMCCommand {
    void execute() throws BMCCommandRequestException;
}
