package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Resets the BMC; the ResetOption inside resetParam decides how much user configuration survives.
 */
public interface ResetBMCFactoryDefaultCommand extends BMCCommand {

	/**
	 * Reset management controller (BMC) to factory default.
	 * 
	 * @param resetParam the reset option to apply.
	 * @throws BMCCommandRequestException
	 *             if an error occurs while executing the command.
	 */
	void execute(ResetBMCFactoryDefaultParameter resetParam) throws BMCCommandRequestException;

}
