/*
 * Declares a BMC command whose execute call returns the Cmm board part number as a String.
 */
package com.velvera.ssm.bmc.cmm;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface GetCmmBoardPartNumberCommand extends BMCCommand {

    String execute() throws BMCCommandRequestException;
}
