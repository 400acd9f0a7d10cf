/*
 * Declares a BMC command that turns on the UID LED, throwing BMCCommandRequestException when the
 * request fails.
 */
package com.velvera.ssm.bmc.chassis;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface BlinkUIDLEDCommand extends BMCCommand {
    void enableLED() throws BMCCommandRequestException;
}
