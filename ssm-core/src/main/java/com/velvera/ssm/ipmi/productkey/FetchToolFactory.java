/*
 * Chooses the product key tool used to read keys from a BMC. create tries a CMMFetchTool, then an
 * HsmFetchTool, each through its isSupport check. Otherwise it falls back to a legacy tool chosen
 * by the connection protocol. It never returns null, and the AUTO protocol makes it throw.
 */
package com.velvera.ssm.ipmi.productkey;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.ipmi.SsmIPMIProvider;

/**
 * The FetchToolFactory returns a fetch tool.
 *
 */
public class FetchToolFactory {
    private static FetchToolFactory instance = new FetchToolFactory();
    /**
     * Static, so setProvider changes the provider for every later legacy tool the factory builds.
     */
    private static SsmIPMIProvider ssmIpmiProvider = SsmIPMIProvider.get();

    private FetchToolFactory() {
        // prevent constructing
    }

    /** Get FetchToolFactory instance.
     * @return the instance
     */
    public static FetchToolFactory get() {
        return FetchToolFactory.instance;
    }

    /** Set Provider.
     * @param provider the SsmIPMIProvider to use
     */
    public static void setProvider(SsmIPMIProvider provider) {
        ssmIpmiProvider = provider;
    }

    /** Create a fetch tool.
     * @param bmcConfig BmcInterfaceConfig
     * @return a fetch tool.
     */
    public ProductKeyTool create(BmcInterfaceConfig bmcConfig) {
        CMMFetchTool cmmFetchTool = new CMMFetchTool(bmcConfig);
        if (cmmFetchTool.isSupport()) {
            return cmmFetchTool;
        }
        HsmFetchTool hsmFetchTool = new HsmFetchTool(bmcConfig);
        if (hsmFetchTool.isSupport()) {
            return hsmFetchTool;
        } else {
            return createLegacyFetchTool(bmcConfig);
        }
    }

    private ProductKeyTool createLegacyFetchTool(BmcInterfaceConfig bmcConfig) {
        final BmcProtocol protocol = bmcConfig.getProtocol();
        // RMCPPLUS and KCS get the IPMI-based tool. Any other protocol except AUTO, null included,
        // falls through to ProductKeyToolInternal.
        if (protocol == BmcProtocol.RMCPPLUS || protocol == BmcProtocol.KCS) {
            return new IPMIProductKeyTool(ssmIpmiProvider.provide(bmcConfig));
        } else if (protocol == BmcProtocol.AUTO) {
            throw new UnsupportedOperationException("The auto mode is not supported.");
        } else {
            return new ProductKeyToolInternal(ssmIpmiProvider.provide(bmcConfig));
        }
    }

}
