/*
 * Builds SsmIPMI instances from one shared provider, using a given BmcInterfaceConfig, no config
 * at all, or an IP, id and password with a fixed BmcProtocol. Each call constructs a new SsmIPMI,
 * and nothing is cached or reused between calls.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;

public class SsmIPMIProvider {
    /**
     * Created eagerly when the class loads; the provider holds no other state, so one instance can
     * be shared.
     */
    private static final SsmIPMIProvider instance = new SsmIPMIProvider();

    public static SsmIPMIProvider get() {
        return instance;
    }

    public SsmIPMI provide(BmcInterfaceConfig config) {
        return new SsmIPMI(config);
    }

    public SsmIPMI provideWithKCSProtocol() {
        return new SsmIPMI();
    }

    public SsmIPMI provideWithRedfishProtocol(String ip, String id, String passwd) {
        // This builder chain and the RMCPPLUS and AUTO variants below differ only in the protocol
        // they set.
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
            .withIp(ip)
            .withId(id)
            .withPasswd(passwd)
            .withProtocol(BmcProtocol.REDFISH)
            .build();
        return new SsmIPMI(config);
    }

    public SsmIPMI provideWithRmcpProtocol(String ip, String id, String passwd) {
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
            .withIp(ip)
            .withId(id)
            .withPasswd(passwd)
            .withProtocol(BmcProtocol.RMCPPLUS)
            .build();
        return new SsmIPMI(config);
    }

    public SsmIPMI provideWithAutoProtocol(String ip, String id, String passwd) {
        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
            .withIp(ip)
            .withId(id)
            .withPasswd(passwd)
            .withProtocol(BmcProtocol.AUTO)
            .build();
        return new SsmIPMI(config);
    }
}
