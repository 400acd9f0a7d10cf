/*
 * Reports the reset types this IPMI implementation supports as a fixed list, without contacting
 * the BMC.
 */
package com.velvera.ssm.ipmi.command.powercontrol;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.powercontrol.CheckResetTypeSupportCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;

import java.util.List;

/**
 * Impl - CheckResetTypeSupportCommand.
 */
@Order(3)
public class IPMICheckResetTypeSupportCommand extends AbstractIPMICommand implements CheckResetTypeSupportCommand {

        @Override
        public List<String> checkResetTypeSupport() {
                // List.of gives an unmodifiable list, so callers cannot add or remove entries.
                return List.of(
                                "GracefulShutdown",
                                "ForceOn",
                                "ForceOff",
                                "ForceRestart");
        }
}
