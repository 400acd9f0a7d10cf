package com.velvera.ssm.bmc.oem.ipaccesscontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Switches IP access control as a whole; UpdateIpAccessControlCommand sets the rule list itself.
 */
public interface EnableIpAccessControlCommand extends BMCCommand {
    /**
     *  enable or disable IP Access Control setting
     *
     * @param enable true to enable, false to disable
     * @throws BMCCommandRequestException if an error occurs while executing the command.
     */
    void enableIpAccessControlSetting(boolean enable) throws BMCCommandRequestException;
}
