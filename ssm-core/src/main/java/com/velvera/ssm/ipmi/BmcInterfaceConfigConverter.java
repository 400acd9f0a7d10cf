/*
 * Builds a BmcInterfaceConfig from an IPMIInterfaceConfig by copying IP, user name and password
 * and mapping the numeric interface type to a BmcProtocol.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;

public class BmcInterfaceConfigConverter
{
    /**
     * Any type other than 2 becomes RMCPPLUS, so type 1 and unknown values map alike. This is the
     * inverse of IpmiInterfaceConfigCreator, which writes 2 for KCS and 1 otherwise. No timeout is
     * copied.
     */
    public static BmcInterfaceConfig convert(final IPMIInterfaceConfig aIPMIIfaceConfig)
    {
        // interface type 2 is KCS
        final BmcProtocol protocol = aIPMIIfaceConfig.getType() == 2 ? BmcProtocol.KCS : BmcProtocol.RMCPPLUS;
        return BmcInterfaceConfig.custom()
                                 .withIp(aIPMIIfaceConfig.getIp())
                                 .withId(aIPMIIfaceConfig.getUserName())
                                 .withPasswd(aIPMIIfaceConfig.getPassword())
                                 .withProtocol(protocol)
                                 .build();
    }
}
