/*
 * Declares a BMC command that reads provision diag info wrapped in an Optional, so callers must
 * handle the case where it is absent.
 */
package com.velvera.ssm.bmc.diag;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.Optional;

public interface GetProvisionDiagInfoCommand extends BMCCommand {
    Optional<ProvisionDiagInfo> execute() throws BMCCommandRequestException;
}
