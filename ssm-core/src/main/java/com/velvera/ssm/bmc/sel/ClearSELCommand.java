/*
 * Command contract that clears the SEL, throwing BMCCommandRequestException when the request
 * fails.
 */
package com.velvera.ssm.bmc.sel;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface ClearSELCommand extends BMCCommand {
    void clearSEL() throws BMCCommandRequestException;
}
