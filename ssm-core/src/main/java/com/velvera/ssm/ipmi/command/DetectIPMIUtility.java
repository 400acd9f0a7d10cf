/*
 * Decides from the configured protocol whether a BMC should be driven over IPMI. KCS and RMCPPLUS
 * are accepted without contacting the device. AUTO triggers a live RMCP+ check, and any other
 * protocol returns false. Probe failures are not thrown; they go into the ErrorCollector, filed
 * under the given command type.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;
import com.velvera.ssm.ipmi.util.IpmiCommandUtil;

public class DetectIPMIUtility {
    
    public static boolean detectIPMI(BmcInterfaceConfig bmcConfig, ErrorCollector exCollector, SessionControllerHandler sessionControllerHandler,
            Class<? extends BMCCommand> cmdType) {

        final boolean isIPMIProtocol = bmcConfig.getProtocol().equals(BmcProtocol.KCS) || bmcConfig.getProtocol().equals(BmcProtocol.RMCPPLUS);

        if (isIPMIProtocol) {
            return true;
        }

        if (bmcConfig.getProtocol().equals(BmcProtocol.AUTO)) {
            return isSupportRMCPFunction(bmcConfig, sessionControllerHandler, exCollector, cmdType);
        }

        return false;
    }

    private static boolean isSupportRMCPFunction(BmcInterfaceConfig bmcConfig, SessionControllerHandler sessionControllerHandler, ErrorCollector exCollector,
            Class<? extends BMCCommand> cmdType) {
        try {
            // The probe gets its own IPMI config built from bmcConfig, so it does not depend on
            // any config a command already holds.
            return IpmiCommandUtil.checkRMCPPlus(IpmiInterfaceConfigCreator.create(bmcConfig), sessionControllerHandler);
        } catch (IPMIRuntimeException e) {
            exCollector.add(cmdType, ExceptionConverter.map(bmcConfig, e));
        } catch (Exception e) {
            exCollector.add(cmdType, e);
        }
        // Reached only when the probe threw, so a failed probe counts as not supported.
        return false;
    }

}
