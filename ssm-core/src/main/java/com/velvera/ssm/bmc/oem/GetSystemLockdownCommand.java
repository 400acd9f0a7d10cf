package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Reads lockdown mode; SetSystemLockdownCommand.mode(boolean) is the matching write side.
 */
public interface GetSystemLockdownCommand extends BMCCommand {

	/**
	 * Get lockdown mode status.
	 * 
	 * @return whether lockdown mode is enabled.
	 * @throws BMCCommandRequestException
	 *             if an error occurs while executing the command.
	 */
	boolean mode() throws BMCCommandRequestException;
}
