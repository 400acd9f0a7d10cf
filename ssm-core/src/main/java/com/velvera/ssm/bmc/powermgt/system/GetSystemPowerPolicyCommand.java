package com.velvera.ssm.bmc.powermgt.system;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;

import java.util.Optional;

/**
 * Command that reads one system power policy; empty when the BMC has no such policy.
 */
public interface GetSystemPowerPolicyCommand extends BMCCommand {
    Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException;
}
