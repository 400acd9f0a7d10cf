/*
 * Discovers one IPMI host, or generates its services, and reports the outcome as a plugin state.
 * Invalid input never throws out of the public entry points: missing arguments, a missing HostBean
 * or options that fail validation each come back as a CRITICAL state. The shared discovery options
 * are copied per host before the address and credentials are set. The copy then goes to
 * IpmiHostDiscovery for host config or to IpmiServiceDiscovery for services. For service
 * generation, the credentials come from the HostBean stored under the host's name, and the
 * password is decoded first.
 */
package com.velvera.ssm.tool.genconfig.type.ipmi;

import com.velvera.ssm.common.EncryptorUtil;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@DiscoveryType(isDefault = false, name = "IPMI", fullName = "ipmi_host", allowNoServices = false)
public class IpmiDiscovery implements IDiscovery {
    private static Logger logger = LoggerFactory.getLogger(IpmiDiscovery.class);

    @Override
    public int getMaxThreadpoolSize() {
        return 20;
    }

    @Override
    public IPluginState getDiscoveryResult(ConfigGenOption aGenCfgOption, DiscoveryConfiguration aDiscConf, Host aHost) {
        // Both the host name and the address are needed: the name keys the HostBean lookup and the
        // address becomes the IPMI target on the copied options.
        if (null == aGenCfgOption || null == aDiscConf || null == aHost || null == aHost.getHostName()
                || null == aHost.getInetAddr()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required arguments.");
        }

        // A ServiceGenOption means services are being generated, so the request is handed to
        // getServiceDiscoveryResult; that method repeats the argument and HostBean checks.
        if (aGenCfgOption instanceof ServiceGenOption) {
            HostBean hb = ((ServiceGenOption) aGenCfgOption).getHostBeanMap().get(aHost.getHostName());
            if(hb == null) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required HostBean for ServiceGenOption.");
            }
            logger.debug("hostBean={},{}", hb.getHostName(), hb.getIpmiId());
            return getServiceDiscoveryResult((ServiceGenOption) aGenCfgOption, aDiscConf, aHost);
        }
        
        // The cast assumes the options were built by createOptions; options of another type throw
        // ClassCastException, which is not caught here.
        IpmiOptions globalOption = (IpmiOptions) aGenCfgOption.getDiscoveryOptions();
        // Every call works on its own copy, so setting this host's address never changes the
        // shared options that other hosts start from.
        IpmiOptions ipmiOptions = IpmiOptions.clone(globalOption);
        try {
            // For host discovery the ID and password come from the global options, so validate
            // fails with its message when they were not given on the command line.
            ipmiOptions.withInetAddr(aHost.getInetAddr()).validate();
            return getDiscoveryResult(ipmiOptions);
        } catch (InvalidOptionException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    /** generate SVCs for ipmi host. */
    @Override
    public IPluginState getServiceDiscoveryResult(ServiceGenOption aServiceGenOption, DiscoveryConfiguration aDiscConf,
            Host aHost) {
        if (null == aServiceGenOption || null == aDiscConf || null == aHost || null == aHost.getHostName()
                || null == aHost.getInetAddr()) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required arguments.");
        }
        
        HostBean hb = aServiceGenOption.getHostBeanMap().get(aHost.getHostName());
        if(hb == null) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required HostBean for ServiceGenOption.");
        }
        // The stored per-host credentials replace the global ID and password; the password is
        // stored encoded and is decoded by EncryptorUtil before use.
        String ipmiId = hb.getIpmiId();
        String ipmiPwd = EncryptorUtil.decode(hb.getIpmiPassword());

        IpmiOptions globalOption = (IpmiOptions) aServiceGenOption.getDiscoveryOptions();
        IpmiOptions ipmiOptions = IpmiOptions.clone(globalOption);
        try {
            // The setters chain on the same copy, and validate throws on the first missing value,
            // which the catch below turns into a CRITICAL state.
            ipmiOptions.withIpmiId(ipmiId).withIpmiPwd(ipmiPwd).withInetAddr(aHost.getInetAddr()).validate();
            // The action names are the requested services; a null value falls through to the
            // default service set.
            return getServiceDiscoveryResult(ipmiOptions, aDiscConf, aServiceGenOption.getActionNames());
        } catch (InvalidOptionException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IDiscoveryOptions> IPluginState getDiscoveryResult(T aOption) {
        // The IpmiHostDiscovery constructor throws InvalidOptionException on null options, and
        // that exception is not caught here.
        IHostDiscovery discovery = new IpmiHostDiscovery((IpmiOptions) aOption);
        return discovery.discoverHost();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IDiscoveryOptions> IPluginState getServiceDiscoveryResult(T aOption,
            DiscoveryConfiguration aDiscConf, String aRequestServices) {
        IServiceDiscovery discovery = new IpmiServiceDiscovery((IpmiOptions) aOption);
        // A null request calls addService without arguments; otherwise the string is converted to
        // ServiceEnum values before the call.
        if (null == aRequestServices) {
            return discovery.addService();
        } else {
            return discovery.addService(ServiceEnum.convertToServiceEnums(aRequestServices));
        }
    }

    @Override
    public IpmiOptions createOptions() {
        return IpmiOptions.newOption();
    }

    @Override
    public IpmiOptions createOptions(CommandLine aCl) {
        return IpmiOptions.newOption(aCl);
    }

    @Override
    public String getHostAddress(HostBean aHostBean) {
        // The BMC's own IPMI address is returned, not the host's regular address.
        return aHostBean.getIpmiAddress();
    }

    @Override
    public List<ServiceEnum> getCapableServices() {
        // The capable services are derived from the same class list that
        // getRegisteredServiceDiscovery returns, so adding a class there extends this list too.
        return TypeUtil.getCapableServices(getRegisteredServiceDiscovery().toArray(new Class[getRegisteredServiceDiscovery().size()]));
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Class<?>> getRegisteredServiceDiscovery() {
        return Arrays.asList(IpmiServiceDiscovery.class, SUMDiscovery.class);
    }
}
