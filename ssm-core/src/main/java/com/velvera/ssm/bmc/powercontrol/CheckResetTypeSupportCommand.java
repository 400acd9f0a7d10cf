package com.velvera.ssm.bmc.powercontrol;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

import java.util.List;

/**
 * Command that lists the reset types the BMC supports, by their Redfish names (e.g.
 * "GracefulShutdown", "ForceRestart").
 */
public interface CheckResetTypeSupportCommand extends BMCCommand {
    List<String> checkResetTypeSupport() throws BMCCommandRequestException;
}
