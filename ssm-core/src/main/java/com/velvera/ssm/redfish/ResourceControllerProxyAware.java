package com.velvera.ssm.redfish;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * A controller that creates further controllers for the same BMC: the provider hands it itself and
 * the BMC configuration.
 */
public interface ResourceControllerProxyAware {
    void setResourceControllerProvider(ResourceControllerProvider provider);

    void setBmcConfig(BmcInterfaceConfig bmcConfig);
}
