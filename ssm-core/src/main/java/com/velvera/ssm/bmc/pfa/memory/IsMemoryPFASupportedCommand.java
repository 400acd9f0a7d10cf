/*
 * Command contract answering, as a boolean, whether memory PFA is supported, or throwing
 * BMCCommandRequestException.
 */
package com.velvera.ssm.bmc.pfa.memory;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface IsMemoryPFASupportedCommand extends BMCCommand {
    boolean isSupported() throws BMCCommandRequestException;
}
