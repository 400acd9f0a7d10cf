/*
 * Probes whether a BMC responds over IPMI. RMCP liveness goes through ConnectionChecker, and RMCP+
 * is tested by running an empty invocation through IpmiCommandInvoker with the caller's session
 * handler. Both canExecuteRMCPPlus overloads turn any exception into a logged warning and false.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.IPMIInterfaceConfigCreator;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.IpmiInterfaceConfigCreator;
import com.velvera.ssm.ipmi.connection.ConnectionChecker;
import com.velvera.ssm.ipmi.connection.SessionControllerHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IPMI command invoked util.
 */
public class IpmiCommandUtil {

    private static Logger logger = LoggerFactory.getLogger(IpmiCommandUtil.class);
    public final static String RMCPPLUS_CHECK_TYPE = "RMCP_PLUS";
    public final static String RMCP_CHECK_TYPE = "RMCP";

    /**
     * Check IPMI is alive or not.
     */
    public static boolean isIpmiAlive(IPMIInterfaceConfig ipmiInterfaceConfig) {
        return ConnectionChecker.get().isAlive(ipmiInterfaceConfig);
    }

    public static boolean canExecuteRMCP(String ipv4, String username, String password) {

        // Unlike the RMCP+ checks, exceptions from building the config or probing it are not
        // caught here.
        IPMIInterfaceConfig ipmiInterfaceConfig = IPMIInterfaceConfigCreator.create(ipv4, username, password);
        return isIpmiAlive(ipmiInterfaceConfig);
    }

    @Deprecated
    public static boolean canExecuteRMCPPlus(IPMIInterfaceConfig ipmiConfig, SessionControllerHandler sessionHandler) {
        try {
            return checkRMCPPlus(ipmiConfig, sessionHandler);
        } catch (Exception e) {
            logger.warn("{}Check RMCPPlus failed: {}", LoggerUtil.getLogPrefix(ipmiConfig), e.getMessage());
        }

        return false;
    }

    public static boolean canExecuteRMCPPlus(BmcInterfaceConfig config, SessionControllerHandler sessionHandler) {
        try {
            // Conversion runs inside the try, so a config that cannot be converted also yields
            // false.
            IPMIInterfaceConfig ipmiConfig = IpmiInterfaceConfigCreator.create(config);
            return checkRMCPPlus(ipmiConfig, sessionHandler);
        } catch (Exception e) {
            logger.warn("{}Check RMCPPlus failed: {}", LoggerUtil.getLogPrefix(config), e.getMessage());
        }

        return false;
    }

    /**
     * Returns true whenever invoke completes, so a failure can only show up as an exception, which
     * this method does not catch; callers that need a plain boolean use canExecuteRMCPPlus.
     */
    public static boolean checkRMCPPlus(IPMIInterfaceConfig ipmiConfig, SessionControllerHandler sessionHandler) {

        // The empty consumer discards the reply; only the completion of the invocation matters.
        IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionHandler).invoke(item -> {
        });

        return true;
    }
}
