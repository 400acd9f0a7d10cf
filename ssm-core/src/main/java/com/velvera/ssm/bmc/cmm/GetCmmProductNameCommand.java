/*
 * Declares a BMC command whose execute call returns the Cmm product name as a String.
 */
package com.velvera.ssm.bmc.cmm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface GetCmmProductNameCommand extends BMCCommand {

    String execute() throws BMCCommandRequestException;
}
