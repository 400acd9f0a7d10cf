package com.velvera.ssm.bmc.global;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.common.Result;

/**
 * Declares no checked exception; the outcome comes back inside the Result.
 */
public interface CheckManageableCommand extends BMCCommand {

    /**
     * Check If this command can manage the related BMC.
     *
     * @return the result of checking whether the related BMC can be managed
     */
    Result checkManageable();
}
