/*
 * Reads a system power policy by asking the Node Manager command for the policy with the requested
 * id and keeping only its power limit. The NMCommand is built from the shared static provider with
 * this command's BMC configuration.
 */
package com.velvera.ssm.ipmi.powermgt.system;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.nm.NMCommand;
import com.velvera.ssm.bmc.powermgt.PowerPolicy;
import com.velvera.ssm.bmc.powermgt.PowerPolicyRequest;
import com.velvera.ssm.bmc.powermgt.system.GetSystemPowerPolicyCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.nm.NodeManagerPolicy;

import java.util.Optional;

@Order(3)
public class IpmiNmGetPowerPolicyCommand extends AbstractIPMICommand implements GetSystemPowerPolicyCommand {
    private static BMCCommandProvider commandProvider = BMCCommandProvider.get();

    @Override
    public Optional<PowerPolicy> execute(PowerPolicyRequest powerPolicyRequest) throws BMCCommandRequestException {
        NMCommand nmCommand = commandProvider.createCommand(this.bmcConfig, NMCommand.class);
        NodeManagerPolicy nmPolicy = nmCommand.getNMPolicy(0, powerPolicyRequest.getPolicyId());
        return toPowerPolicy(nmPolicy);
    }

    private static Optional<PowerPolicy> toPowerPolicy(NodeManagerPolicy nmPolicy) {
        // A null policy from Node Manager becomes an empty Optional instead of an error.
        if (nmPolicy == null) {
            return Optional.empty();
        }

        return Optional.of(
                new PowerPolicy(nmPolicy.getPowerLimit())
        );
    }
}
