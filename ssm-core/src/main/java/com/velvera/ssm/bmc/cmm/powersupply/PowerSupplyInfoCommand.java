/*
 * Declares a BMC command whose getInfos call returns a list of PowerSupplyInfoBean records,
 * throwing BMCCommandRequestException when the request fails.
 */
package com.velvera.ssm.bmc.cmm.powersupply;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

public interface PowerSupplyInfoCommand extends BMCCommand {
    List<PowerSupplyInfoBean> getInfos() throws BMCCommandRequestException;
}
