/*
 * Contract a discovery implementation offers: the worker pool size, per-host discovery and service
 * discovery results as IPluginState, creation of its option objects (optionally from parsed
 * command-line arguments), an address for a stored HostBean, and the services and
 * service-discovery classes it supports.
 */
package com.velvera.ssm.tool.genconfig;

import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.plugin.IPluginState;

import java.util.List;

import org.apache.commons.cli.CommandLine;

public interface IDiscovery
{
    int getMaxThreadpoolSize();
    IPluginState getDiscoveryResult(  ConfigGenOption aGenCfgOption, DiscoveryConfiguration aDiscConf, Host aHost );        
    public IPluginState getServiceDiscoveryResult( ServiceGenOption aGenCfgOption, DiscoveryConfiguration aDiscConf, Host aHost);
    public <T extends IDiscoveryOptions> IPluginState getDiscoveryResult(T aOptions);
    public <T extends IDiscoveryOptions> IPluginState getServiceDiscoveryResult(T aOptions, DiscoveryConfiguration aDiscConf, String aHostUUID);
    public <T extends IDiscoveryOptions> T createOptions();
    public <T extends IDiscoveryOptions> T createOptions(CommandLine aCL);
    public String getHostAddress(HostBean aHostBean);
    
    public List<ServiceEnum> getCapableServices();
    public List<Class<?>> getRegisteredServiceDiscovery();
}
