package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Writes lockdown mode; read it back through GetSystemLockdownCommand.mode().
 */
public interface SetSystemLockdownCommand extends BMCCommand {

	/**
	 * Set lockdown mode status.
	 * 
	 * @param isEnable whether lockdown mode should be enabled.
	 * @throws BMCCommandRequestException
	 *             if an error occurs while executing the command.
	 */
	void mode(boolean isEnable) throws BMCCommandRequestException;
}
