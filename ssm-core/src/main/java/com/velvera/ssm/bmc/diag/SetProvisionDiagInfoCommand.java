/*
 * Declares a BMC command that writes the given ProvisionDiagInfo, throwing
 * BMCCommandRequestException on failure.
 */
package com.velvera.ssm.bmc.diag;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface SetProvisionDiagInfoCommand extends BMCCommand {

    void execute(ProvisionDiagInfo provisionDiagInfo) throws BMCCommandRequestException;
}
