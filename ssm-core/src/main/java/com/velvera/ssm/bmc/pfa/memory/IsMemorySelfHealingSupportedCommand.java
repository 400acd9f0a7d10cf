/*
 * Command contract reporting whether memory self-healing is supported, throwing
 * BMCCommandRequestException when the request fails.
 */
package com.velvera.ssm.bmc.pfa.memory;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface IsMemorySelfHealingSupportedCommand extends BMCCommand {
    boolean isSupported() throws BMCCommandRequestException;
}
