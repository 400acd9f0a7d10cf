/*
 * BMC command that returns the FRU information read for the given bus id, or throws
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.sensor;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.health.fru.FRUInfo;

public interface ReadI2cFruDataCommand extends BMCCommand {
    FRUInfo read(byte busId) throws BMCCommandRequestException;
}
