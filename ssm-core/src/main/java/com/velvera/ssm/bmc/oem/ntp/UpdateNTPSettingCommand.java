package com.velvera.ssm.bmc.oem.ntp;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * Writes NTP settings from UpdateNTPParameter; the BMC timezone stays as it is.
 */
public interface UpdateNTPSettingCommand extends BMCCommand {
    /**
     * update ntp setting without modifying the timezone
     *
     * @param newParam new setting
     * @throws BMCCommandRequestException if an error occurs while executing the command.
     */
    void updateNTPSetting(UpdateNTPParameter newParam) throws BMCCommandRequestException;
}
