/*
 * Declares a BMC command that applies an UpdateDateTimeParameter as the new date-time setting,
 * throwing BMCCommandRequestException on failure.
 */
package com.velvera.ssm.bmc.datetime;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface UpdateDateTimeSettingCommand extends BMCCommand{
    public void updateDateTimeSetting(UpdateDateTimeParameter parameter)
            throws BMCCommandRequestException;
}
