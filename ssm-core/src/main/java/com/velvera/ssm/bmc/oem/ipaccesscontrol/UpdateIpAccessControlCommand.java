package com.velvera.ssm.bmc.oem.ipaccesscontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

/**
 * Applies the given list as the IP access control setting, one IpAccessControlData per rule.
 */
public interface UpdateIpAccessControlCommand extends BMCCommand {
    /**
     * update IP Access Control setting
     *
     * @param policyTables IP Access Control settings to apply
     * @throws BMCCommandRequestException if an error occurs while executing the command.
     */
    void updateIpAccessControlSetting(List<IpAccessControlData> policyTables) throws BMCCommandRequestException;
}
