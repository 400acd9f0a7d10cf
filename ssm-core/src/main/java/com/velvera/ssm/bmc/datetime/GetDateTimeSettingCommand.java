/*
 * Declares a BMC command that reads the current date-time setting into a DateTimeSetting, throwing
 * when the request fails.
 */
package com.velvera.ssm.bmc.datetime;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface GetDateTimeSettingCommand extends BMCCommand{
    public DateTimeSetting getDateTimeSetting()
            throws BMCCommandRequestException;
}
