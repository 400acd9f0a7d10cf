package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Turns Smc-Rakp on the BMC on or off through two separate calls rather than one flag.
 */
public interface ConfigSmcRakpCommand extends BMCCommand {

	/**
	 * Enable Smc-Rakp on BMC.
	 * 
	 * @throws BMCCommandRequestException
	 *             if an error occurs while executing the command.
	 */
	void enable() throws BMCCommandRequestException;

	/**
	 * Disable Smc-Rakp on BMC.
	 * 
	 * @throws BMCCommandRequestException
	 *             if an error occurs while executing the command.
	 */
	void disable() throws BMCCommandRequestException;

}
