/*
 * Builds a log prefix naming the BMC's IP as "[ip] " for remote interfaces, and an empty prefix
 * for KCS or a null config.
 */
package com.velvera.ssm.ipmi.util;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.ipmi.BmcInterfaceConfigConverter;

public class LoggerUtil {

    public static String getLogPrefix(IPMIInterfaceConfig config) {
        // Don't crash the program.
        if ( config == null ) {
            return "" ;
        }

        // IPMI configs are converted and then handled by the BMC overload.
        return getLogPrefix(BmcInterfaceConfigConverter.convert(config));
    }

    public static String getLogPrefix(BmcInterfaceConfig config) {
        // KCS reaches the local BMC, so there is no IP to show.
        if ( config != null && !config.getProtocol().equals(BmcProtocol.KCS)) {
            return String.format("[%s] ", config.getIp()) ;
        } else {
            return "";
        }
    }
}
