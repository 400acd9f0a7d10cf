/*
 * BMC command contract that returns a BootOption for an image path, with or without boot info, and
 * declares three checked failure types.
 */
package com.velvera.ssm.bmc.bios.bootoption;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.bios.bootoption.exception.GetBootOptionFailedException;
import com.velvera.ssm.bmc.bios.bootoption.exception.UnsupportBIOSConfigException;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface GetBootOptionCommand extends BMCCommand {
	BootOption getBootOption(String imagePath, boolean bootInfoRequired) throws GetBootOptionFailedException, UnsupportBIOSConfigException, BMCCommandRequestException;
}
