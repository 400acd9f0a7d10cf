/*
 * Routes discovery of agentless hosts. A generic option runs host discovery, and a
 * ServiceGenOption is redirected to service discovery. Both entry points check the Host, then
 * clone the shared global AgentlessOptions so that setting one host's address and name leaves the
 * global object unchanged. They validate the copy and delegate to the generic overloads, which
 * wrap AgentlessHostDiscovery or AgentlessServiceDiscovery. Missing input and invalid options come
 * back as CRITICAL plugin states rather than as exceptions.
 */
package com.velvera.ssm.tool.genconfig.type.agentless;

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
import com.velvera.ssm.tool.genconfig.util.TypeUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;

/**
 * Holds no fields, so each call works only on its arguments and the discovery objects it creates.
 */
@DiscoveryType(isDefault = true, name = "Agentless", fullName = "agent_less_host", allowNoServices = true)
public class AgentlessDiscovery implements IDiscovery {

    @Override
    public IPluginState getDiscoveryResult(final ConfigGenOption aGenCfgOption, final DiscoveryConfiguration aDiscConf,
            final Host aHost) {

        // Every required piece is checked before any cast or clone, and a gap yields a CRITICAL
        // state with a fixed message.
        if (null == aGenCfgOption || null == aDiscConf || null == aHost || null == aHost.getHostName()
                || null == aHost.getInetAddr()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required arguments.");
        }

        // Callers of the host entry point get service discovery when they pass a ServiceGenOption;
        // that method repeats these null checks itself.
        if (aGenCfgOption instanceof ServiceGenOption) {
            return this.getServiceDiscoveryResult((ServiceGenOption) aGenCfgOption, aDiscConf, aHost);
        }

        // The discovery options must be AgentlessOptions, as createOptions produces; any other
        // type fails this cast with ClassCastException, which the catch below does not handle.
        AgentlessOptions globalOption = (AgentlessOptions) aGenCfgOption.getDiscoveryOptions();
        // The copy takes the shared settings before the per-host fields are set, so the global
        // object keeps no host's address or name.
        AgentlessOptions agentlessOption = AgentlessOptions.clone(globalOption);
        try {
            // Fills in this host's address and name, then validate confirms both are set; an
            // InvalidOptionException becomes a CRITICAL state in the catch.
            agentlessOption.withInetAddr(aHost.getInetAddr()).forHost(aHost.getHostName()).validate();
            return this.<AgentlessOptions>getDiscoveryResult(agentlessOption);
        } catch (InvalidOptionException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    @Override
    public IPluginState getServiceDiscoveryResult(final ServiceGenOption aServiceGenOption, final DiscoveryConfiguration aDiscConf,
            final Host aHost) {

        if (null == aServiceGenOption || null == aDiscConf || null == aHost || null == aHost.getHostName()
                || null == aHost.getInetAddr()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required arguments.");
        }

        AgentlessOptions globalOption = (AgentlessOptions) aServiceGenOption.getDiscoveryOptions();
        AgentlessOptions agentOption = AgentlessOptions.clone(globalOption);

        try {
            agentOption.withInetAddr(aHost.getInetAddr()).forHost(aHost.getHostName()).validate();
            // The requested action names travel as one string; null there makes the generic
            // overload fall back to the default services.
            return this.<AgentlessOptions>getServiceDiscoveryResult(agentOption, aDiscConf,
                    aServiceGenOption.getActionNames());
        } catch (InvalidOptionException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    @Override
    public <T extends IDiscoveryOptions> IPluginState getDiscoveryResult(final T option) {

        IHostDiscovery discovery = new AgentlessHostDiscovery((AgentlessOptions) option);
        return discovery.discoverHost();
    }

    @Override
    public <T extends IDiscoveryOptions> IPluginState getServiceDiscoveryResult(final T option,
            final DiscoveryConfiguration aDiscConf, final String aRequestServices) {

        // A null request uses addService() and its default list; otherwise
        // ServiceEnum.convertToServiceEnums turns the string into service values.
        IServiceDiscovery discovery = new AgentlessServiceDiscovery(aDiscConf, (AgentlessOptions) option);
        if (null == aRequestServices) {
            return discovery.addService();
        }
        return discovery.addService(ServiceEnum.convertToServiceEnums(aRequestServices));
    }

    @Override
    public AgentlessOptions createOptions() {
        return AgentlessOptions.newOption();
    }

    @Override
    public AgentlessOptions createOptions(final CommandLine aCl) {
        return AgentlessOptions.newOption(aCl);
    }

    @Override
    public String getHostAddress(final HostBean aHostBean) {
        // Agentless hosts are reached at the address stored in the HostBean, used as is.
        return aHostBean.getAddress();
    }

    @Override
    public List<ServiceEnum> getCapableServices() {
        // Passes the single registered class, AgentlessServiceDiscovery, to TypeUtil as a
        // one-element Class array.
        return TypeUtil.getCapableServices(getRegisteredServiceDiscovery().toArray(new Class[getRegisteredServiceDiscovery().size()]));
    }

    @Override
    public List<Class<?>> getRegisteredServiceDiscovery() {
        return Arrays.asList(AgentlessServiceDiscovery.class);
    }

    @Override
    public int getMaxThreadpoolSize() {
        return 20;
    }
}
