/*
 * Builds a new IPMIInterfaceConfig that carries only the given IP address, user name and password.
 */
package com.velvera.ssm.bmc;

import com.velvera.ipmi.IPMIInterfaceConfig;

public class IPMIInterfaceConfigCreator {

    public static IPMIInterfaceConfig create(String ip, String user, String passwd) {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setUserName(user);
        config.setPassword(passwd);
        return config;
    }
}
