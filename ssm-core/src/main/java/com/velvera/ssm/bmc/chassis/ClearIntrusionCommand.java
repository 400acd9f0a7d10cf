/*
 * Declares a BMC command whose single method clears intrusion, throwing BMCCommandRequestException
 * when the request fails.
 */
package com.velvera.ssm.bmc.chassis;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

public interface ClearIntrusionCommand extends BMCCommand {
    void clearIntrusion() throws BMCCommandRequestException;
}
