/*
 * Declares a BMC command that returns the GUID as a raw byte array.
 */
package com.velvera.ssm.bmc.chassis;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface GetGUIDCommand extends BMCCommand {
    byte[] getGUID() throws BMCCommandRequestException;
}
