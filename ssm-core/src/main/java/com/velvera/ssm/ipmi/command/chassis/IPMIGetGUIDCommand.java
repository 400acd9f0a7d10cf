/*
 * Fetches the GUID through ConnectionChecker's shared instance using ipmiConfig, and decides
 * whether the command can run for the configured protocol. Unlike the invoker-based commands, the
 * fetch is given only the config.
 */
package com.velvera.ssm.ipmi.command.chassis;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.chassis.GetGUIDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.DetectIPMIUtility;
import com.velvera.ssm.ipmi.connection.ConnectionChecker;

/**
 * The command of getting Global Unique Identifier.
 */
@Order(3)
public class IPMIGetGUIDCommand extends AbstractIPMICommand implements GetGUIDCommand {
    @Override
    public byte[] getGUID() throws BMCCommandRequestException {
        // A null from ConnectionChecker is the only failure signal, so it becomes a
        // BMCCommandRequestException with a fixed message.
        byte[] guid = getGUIDInternel();
        if (guid == null) {
            throw new BMCCommandRequestException("Failed to get GUID.");
        }

        return guid;
    }

    private byte[] getGUIDInternel() {
        return ConnectionChecker.get().getGUID(ipmiConfig);
    }

    @Override
    public boolean canExecute(ErrorCollector errCollector) {
        if (bmcConfig.getProtocol() == BmcProtocol.KCS) {
            return true;
        }

        return DetectIPMIUtility.detectIPMI(bmcConfig
                , errCollector
                , sessionControllerHandler, getClass());
    }

    @Override
    public String getCmdCheckType() {
        return "RMCP";
    }
}
