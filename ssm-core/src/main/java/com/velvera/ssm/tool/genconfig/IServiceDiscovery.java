/*
 * Adds default or requested services and lists the default and supported ones; each add returns an
 * IPluginState.
 */
package com.velvera.ssm.tool.genconfig;

import com.velvera.ssm.plugin.IPluginState;

import java.util.List;

public interface IServiceDiscovery
{
    IPluginState addService();
    IPluginState addService( ServiceEnum... aServiceReq);
    List<ServiceEnum> getDefaultServiceNames();
    List<ServiceEnum> getSupportedServices();
}
