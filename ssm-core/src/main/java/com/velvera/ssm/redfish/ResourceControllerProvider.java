package com.velvera.ssm.redfish;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * Creates resource controllers bound to one BMC.
 */
public interface ResourceControllerProvider {
    <T extends AbstractResourceController<?>> T provide(Class<T> type, BmcInterfaceConfig config);
}
