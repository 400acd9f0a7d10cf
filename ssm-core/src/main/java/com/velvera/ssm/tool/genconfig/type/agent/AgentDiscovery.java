/*
 * Drives discovery of hosts reached through an agent. The four-argument entry points check their
 * inputs, copy the shared AgentOptions for each host with that host's address, and hand off to
 * AgentHostDiscovery for a whole-host probe or to AgentServiceDiscovery for a chosen service list.
 * When the requested services include any that belong to AgentlessServiceDiscovery, the service
 * path goes to AgentlessDiscovery instead. Missing arguments and option validation failures come
 * back as a CRITICAL plugin state rather than as an exception. The registered discovery classes
 * listed at the end feed both the service grouping and the capable-service list.
 */
package com.velvera.ssm.tool.genconfig.type.agent;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.IDiscovery;
import com.velvera.ssm.tool.genconfig.IDiscoveryOptions;
import com.velvera.ssm.tool.genconfig.IHostDiscovery;
import com.velvera.ssm.tool.genconfig.IServiceDiscovery;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.ServiceGenOption;
import com.velvera.ssm.tool.genconfig.annotation.DiscoveryType;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessDiscovery;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessOptions;
import com.velvera.ssm.tool.genconfig.type.agentless.AgentlessServiceDiscovery;
import com.velvera.ssm.tool.genconfig.util.TypeUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;

/**
 * 
 * This class is used for connecting to agent and checking multiple agent types.
 *
 */
@DiscoveryType(isDefault = false, name = "Agent Managed", fullName = "agent_managed_host", allowNoServices = false)
public class AgentDiscovery implements IDiscovery {

    /**
     * Get max number of allowed thread pool.
     * @return integer
     */
    @Override
    public int getMaxThreadpoolSize() {
        // Fixed cap on the thread pool size that this discovery type reports to callers.
        return 100;
    }
    
    /**
     * Outer Agent class implement this interface for get discovery test result.
     */
    @Override
    public IPluginState getDiscoveryResult(ConfigGenOption aGenCfgOption, DiscoveryConfiguration aDiscConf, Host aHost) {
        // A null argument, host name or host address stops here with a CRITICAL state instead of
        // an exception.
        if(null == aGenCfgOption || null == aDiscConf || null == aHost
                || null == aHost.getHostName() || null == aHost.getInetAddr()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required arguments.");
        }
        
        // A ServiceGenOption means specific services were requested, so the service path takes
        // over. Plain options fall through to whole-host discovery.
        if(aGenCfgOption instanceof ServiceGenOption) {
            return getServiceDiscoveryResult((ServiceGenOption)aGenCfgOption, aDiscConf, aHost);
        }

        AgentOptions globalOption = (AgentOptions) aGenCfgOption.getDiscoveryOptions();
        // Cloning leaves the shared global options untouched, so per-host calls do not overwrite
        // each other's address. The cast assumes the discovery options were built by
        // createOptions.
        AgentOptions option = AgentOptions.clone(globalOption);
        try {
            // validate throws when the address is missing, or when Redfish checking is on without
            // RedfishOptions. The exception message becomes the CRITICAL summary.
            option.withInetAddr(aHost.getInetAddr()).validate();
            return getDiscoveryResult(option);
        } catch(InvalidOptionException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    /**
     * Get service discovery result.
     * 
     * Specify the exact service name for the agent, agentless as well. 
     */
    @Override
    public IPluginState getServiceDiscoveryResult(ServiceGenOption aServiceGenOption, DiscoveryConfiguration aDiscConf,
            Host aHost) {
        if (null == aServiceGenOption || null == aDiscConf || null == aHost || null == aHost.getHostName()
                || null == aHost.getInetAddr()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required arguments.");
        }
        AgentOptions globalOption = (AgentOptions) aServiceGenOption.getDiscoveryOptions();
        // The agentless options are built from the same global options and this host before the
        // routing decision, although they are used only when agentless services were requested.
        AgentlessOptions agentlessOptions = AgentlessOptions.copy(globalOption, aHost);

        // Splits the requested services between the two registered classes. The first string is
        // later sent to the agent and the second to AgentlessDiscovery, matching the order of
        // getRegisteredServiceDiscovery.
        Pair<String, String> srvPairStr = TypeUtil.getServiceGroups(getRegisteredServiceDiscovery(),
                ServiceEnum.convertToServiceEnums(aServiceGenOption.getActionNames()));
        String agentSrvStr = srvPairStr.getFirst();
        String agentlessSrvStr = srvPairStr.getSecond();
        
        // Any agentless service sends the request to AgentlessDiscovery with only the agentless
        // string. Agent services in the same request are not sent, so a request mixing one of each
        // returns only the agentless result.
        if (!agentlessSrvStr.isEmpty()) {
            return new AgentlessDiscovery().getServiceDiscoveryResult(agentlessOptions, aDiscConf, agentlessSrvStr);
        } else {
            // The host bean map is keyed by host name, which is why the name was required above.
            HostBean hb = aServiceGenOption.getHostBeanMap().get(aHost.getHostName());
            // The port stored on the host record wins over the global option; without a record or
            // port, the port from the global option is kept.
            Integer agentPort = (hb != null) ? hb.getNrpeKeypairPort() : null;
            AgentOptions option = AgentOptions.clone(globalOption);
            try {
                if (agentPort != null) {
                    option.atPort(agentPort);
                }
                // The port is applied before validate, and validate does not check it.
                option.withInetAddr(aHost.getInetAddr()).validate();
                // An empty agentSrvStr is passed as is, not as null, so the default-service branch
                // of the overload below is not taken.
                return getServiceDiscoveryResult(option, aDiscConf, agentSrvStr);
            } catch (InvalidOptionException e) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
            }
        }
    }

    /**
     * Get discovery result.
     */
    @Override
    public <T extends IDiscoveryOptions> IPluginState getDiscoveryResult(T aOption) {
        // The unchecked cast throws ClassCastException for any other options type. The agent
        // probe, plus Redfish when enabled, happens inside discoverHost.
        IHostDiscovery discovery = new AgentHostDiscovery((AgentOptions) aOption);
        return discovery.discoverHost();
    }

    /**
     * Get service discovery result.
     */
    @Override
    public <T extends IDiscoveryOptions> IPluginState getServiceDiscoveryResult(T aOption,
            DiscoveryConfiguration aDiscConf, String aRequestServices) {
        IServiceDiscovery discovery = new AgentServiceDiscovery((AgentOptions) aOption);
        // Null means there is no explicit list, so the agent receives CHECK_HOST plus its default
        // services. Otherwise the string is converted to ServiceEnum values and sent as one
        // request.
        if(null == aRequestServices) {
            return discovery.addService();
        } else {
            return discovery.addService(ServiceEnum.convertToServiceEnums(aRequestServices));
        }
    }

    @Override
    public AgentOptions createOptions() {
        return AgentOptions.newOption();
    }

    @Override
    public AgentOptions createOptions(CommandLine aCl) {
        return AgentOptions.newOption(aCl);
    }

    @Override
    public String getHostAddress(HostBean aHostBean) {
        return aHostBean.getAddress();
    }

    @Override
    public List<ServiceEnum> getCapableServices() {
        // Capabilities are derived from the same registered classes used for grouping, so adding a
        // class there changes both.
        return TypeUtil.getCapableServices(getRegisteredServiceDiscovery().toArray(
                new Class[getRegisteredServiceDiscovery().size()]));
    }

    @Override
    public List<Class<?>> getRegisteredServiceDiscovery() {
        // The agent class comes first and the agentless class second, matching how the first and
        // second grouping strings are used above. Arrays.asList gives a fixed-size list.
        List<Class<?>> list = Arrays.asList(new Class<?>[] {
                AgentServiceDiscovery.class, 
                AgentlessServiceDiscovery.class
        });

        return list;
    }
}
