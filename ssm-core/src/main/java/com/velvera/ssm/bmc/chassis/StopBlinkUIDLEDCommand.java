/*
 * Declares the BMC command that disables the LED, the counterpart of enableLED in
 * BlinkUIDLEDCommand.
 */
package com.velvera.ssm.bmc.chassis;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface StopBlinkUIDLEDCommand extends BMCCommand {

    void disableLED() throws BMCCommandRequestException;
}
