/*
 * Builds an IPMIInterfaceConfig from a BmcInterfaceConfig by copying IP, user and password,
 * applying the shared socket timeout and setting the interface type from the protocol.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.CoreConfig;

public class IpmiInterfaceConfigCreator
{
    /**
     * Read once at class load and reused for every config created.
     */
    private static int SOCKET_TIMEOUT = CoreConfig.getSocketTimeout();

    public static IPMIInterfaceConfig create(final BmcInterfaceConfig aBmcConfig)
    {
        final IPMIInterfaceConfig ipmiConfig = new IPMIInterfaceConfig();
        ipmiConfig.setIp(aBmcConfig.getIp());
        ipmiConfig.setUserName(aBmcConfig.getId());
        ipmiConfig.setPassword(aBmcConfig.getPasswd());
        ipmiConfig.setTimeout(SOCKET_TIMEOUT);
        setupInterfaceType(ipmiConfig, aBmcConfig.getProtocol());
        return ipmiConfig;
    }

    private static void setupInterfaceType(final IPMIInterfaceConfig ipmiConfig, final BmcProtocol aProtocol)
    {
        // interface types: 2 = KCS, 1 = RMCP
        switch (aProtocol) {
        case KCS:
            ipmiConfig.setType(2);
            break;
        // RMCPPLUS and any other protocol fall through to type 1; a null protocol throws
        // NullPointerException at the switch.
        case RMCPPLUS:
        default:
            ipmiConfig.setType(1);
            break;
        }
    }
}
