/*
 * Probe of one host: set the services to require, run discovery, then ask whether the host
 * answered.
 */
package com.velvera.ssm.tool.genconfig;

import com.velvera.ssm.plugin.IPluginState;

public interface IHostDiscovery
{
    boolean hasResponse();
    IHostDiscovery setRequiredServices( ServiceEnum... aService );
    IPluginState discoverHost();
}
