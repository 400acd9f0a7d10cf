package com.velvera.ssm.bmc.ethernetinterface;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.LanConfiguration;
import com.velvera.ssm.ipmi.LanConfigurationEnum;

/**
 * Options are varargs, so one call can request several configuration items, all returned in a
 * single LanConfiguration.
 */
public interface GetLanConfCommand extends BMCCommand {
    /**
     * @return the given LAN configuration contents
     * @param options the LAN configuration options to retrieve
     * @throws BMCCommandRequestException if any exceptions occur when sending the request to the BMC
     * @see LanConfigurationEnum
     * @see LanConfiguration
     */
    LanConfiguration getLanConf(LanConfigurationEnum... options) throws BMCCommandRequestException;

}
