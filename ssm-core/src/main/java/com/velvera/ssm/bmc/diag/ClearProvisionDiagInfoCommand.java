/*
 * Declares a BMC command whose execute call clears the provision diag info.
 */
package com.velvera.ssm.bmc.diag;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface ClearProvisionDiagInfoCommand extends BMCCommand {
     void execute() throws BMCCommandRequestException;
}
