/*
 * Decides whether a BMC supports passive checking by trying candidate commands in turn. The
 * input's address, credentials and protocol are built into one configuration. The injected
 * provider returns the passive-check commands for that configuration. The first command that
 * finishes without a BMCCommandRequestException sets the output to true and ends the search. Each
 * such failure is logged at debug level and skipped, and when none succeeds the output is set to
 * false.
 */
package com.velvera.ssm.usecase.bmc.passivecheck.impl;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.passivecheck.PassiveCheckSupportedCommand;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedException;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInput;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedInteractor;
import com.velvera.ssm.usecase.bmc.passivecheck.IsPassiveCheckSupportedOutput;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsPassiveCheckSupportedInteractorImpl implements IsPassiveCheckSupportedInteractor {
    private static Logger logger = LoggerFactory.getLogger(IsPassiveCheckSupportedInteractorImpl.class);
    
    private final BMCCommandProvider cmdProvider;
    
    public IsPassiveCheckSupportedInteractorImpl(BMCCommandProvider cmdProvider) {
        this.cmdProvider = cmdProvider;
    }

    @Override
    public void execute(IsPassiveCheckSupportedInput input, IsPassiveCheckSupportedOutput output) throws IsPassiveCheckSupportedException {
        BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.
            custom().
            withIp(input.getIpmiAddr()).
            withId(input.getIpmiId()).
            withPasswd(input.getIpmiPwd()).
            withProtocol(input.getProtocol()).
            build();
        List<PassiveCheckSupportedCommand> commands = cmdProvider.getAllCommands(bmcCfg, PassiveCheckSupportedCommand.class);
        // Passive check is supported as soon as any command succeeds
        for(PassiveCheckSupportedCommand command : commands) {
            try {
                command.execute();
                output.setSupported(true);
                return;
            }
            catch(BMCCommandRequestException ex) {
                logger.debug("Failed to execute command: [{}], ex: {}", command.getClass(), ex.getMessage(), ex);
            }
        }
        // Reached only after the loop ends without a return, meaning the list was empty or every
        // command threw BMCCommandRequestException.
        output.setSupported(false);
    }
}
