package com.velvera.ssm.bmc.oem;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Returns the product id as raw bytes; callers interpret the byte layout themselves.
 */
public interface GetProductIdCommand extends BMCCommand {

	/**
	 * Get BMC product id.
	 * 
	 * @return the product id.
	 * @throws BMCCommandRequestException
	 *             if an error occurs while executing the command.
	 */
	public byte[] getProductId() throws BMCCommandRequestException;
}
