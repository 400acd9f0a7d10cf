/*
 * BMC command contract that applies a BootOption, given an image path and a YAML path.
 */
package com.velvera.ssm.bmc.bios.bootoption;

import com.velvera.ssm.bmc.BMCCommand;

public interface ChangeBootOptionCommand extends BMCCommand {
    void changeBootOption(BootOption setBootOption, String imagePath, String ymlPath) throws Exception;
}
