/*
 * Singleton factory that creates Redfish controllers by reflection and configures them from a BMC
 * interface config. provide makes a new instance on every call through the no-argument
 * constructor, then sets the root service from the IP and port and the credentials from the id and
 * password. Controllers that are ResourceControllerProxyAware also receive this provider and the
 * config, so they can obtain further controllers themselves.
 */
package com.velvera.ssm.redfish;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.redfish.utils.RedfishURIUtil;

import java.lang.reflect.InvocationTargetException;

public class RedfishResourceControllerProvider implements ResourceControllerProvider {
    private static final RedfishResourceControllerProvider instance = new RedfishResourceControllerProvider();
    
    public static RedfishResourceControllerProvider get() {
        return instance;
    }
    
    @Override
    public <T extends AbstractResourceController<?>> T provide(
            Class<T> type, BmcInterfaceConfig config) {
        try {
            // The type needs a no-argument constructor that can be called from here; otherwise a
            // reflection exception is raised and wrapped below.
            T ctrlInst = type.getDeclaredConstructor().newInstance();
            ctrlInst.setRootService(RedfishURIUtil.getRootService(config.getIp(), config.getPort()))
                    .setUsername(config.getId())
                    .setPassword(config.getPasswd());
            if (ctrlInst instanceof ResourceControllerProxyAware) {
                ResourceControllerProxyAware proxyController = (ResourceControllerProxyAware) ctrlInst;
                proxyController.setResourceControllerProvider(this);
                proxyController.setBmcConfig(config);
            }
            return ctrlInst;
        } catch (InstantiationException | IllegalAccessException
                | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException | SecurityException e) {
            // Reflection failures are rethrown unchecked, so callers of provide do not declare
            // them.
            throw new UnhandledException(e);
        }
    }
}
