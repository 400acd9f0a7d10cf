/*
 * Routes Redfish discovery requests: a ServiceGenOption request becomes service discovery using
 * credentials from that host's stored HostBean, and any other request becomes host discovery
 * through RedfishHostDiscovery. On both paths the shared global RedfishOptions are cloned, and the
 * per-host address is set on the copy, along with the IPMI id and decoded password for services,
 * before validate() runs. This way one host's values never land on the options that other hosts
 * read. Missing arguments, a missing HostBean or an InvalidOptionException from validation each
 * produce a CRITICAL state rather than an exception.
 */
package com.velvera.ssm.tool.genconfig.type.redfish;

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

/**
 * Discovery for Redfish hosts.
 */
@DiscoveryType(isDefault = false, name = "Redfish", fullName = "redfish_host",
		allowNoServices = false)
public class RedfishDiscovery implements IDiscovery {
    private static Logger logger = LoggerFactory.getLogger(RedfishDiscovery.class);

    @Override
    public int getMaxThreadpoolSize() {
        // A fixed cap returned for the thread pool size, independent of any options.
        return 20;
    }


    @Override
    public IPluginState getDiscoveryResult(ConfigGenOption aGenCfgOption,
                                           DiscoveryConfiguration aDiscConf, Host aHost) {
        if ((null == aGenCfgOption) || (null == aDiscConf)
                || null == aHost || null == aHost.getHostName()
                || (null == aHost.getInetAddr())) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required arguments.");
        }

        // Service requests are detected by type before the options cast below, and they need a
        // HostBean keyed by the host name; getServiceDiscoveryResult repeats that lookup.
        if (aGenCfgOption instanceof ServiceGenOption) {
            HostBean hb = ((ServiceGenOption) aGenCfgOption).getHostBeanMap().get(aHost.getHostName());
            if(hb == null) {
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required HostBean for ServiceGenOption.");
            }
            logger.debug("hostBean={},{}", hb.getHostName(), hb.getIpmiId());
            return getServiceDiscoveryResult((ServiceGenOption)aGenCfgOption, aDiscConf, aHost);
        }

        RedfishOptions globalOption = (RedfishOptions) aGenCfgOption.getDiscoveryOptions();
        // The clone keeps withInetAddr from altering the global options shared by every host.
        RedfishOptions redfishOptions = RedfishOptions.clone(globalOption);
        try {
            // validate() throws InvalidOptionException on bad options; the exception is caught
            // below and reported as CRITICAL with its message.
            redfishOptions.withInetAddr(aHost.getInetAddr()).validate();
            return getDiscoveryResult(redfishOptions);
        } catch (InvalidOptionException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    @Override
    public IPluginState getServiceDiscoveryResult(ServiceGenOption aServiceGenOption,
                                                  DiscoveryConfiguration aDiscConf, Host aHost) {
        if ((null == aServiceGenOption) || (null == aDiscConf)
                || null == aHost || null == aHost.getHostName() || (null == aHost.getInetAddr())) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required arguments.");
        }
        HostBean hb = aServiceGenOption.getHostBeanMap().get(aHost.getHostName());
        if(hb == null) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Missing required HostBean for ServiceGenOption.");
        }
        String ipmiId = hb.getIpmiId();
        // The stored password is encoded, and EncryptorUtil decodes it before it goes into the
        // options.
        String ipmiPwd = EncryptorUtil.decode(hb.getIpmiPassword());
    	RedfishOptions globalOption = (RedfishOptions)aServiceGenOption.getDiscoveryOptions();
		RedfishOptions redfishOptions = RedfishOptions.clone(globalOption);
        try {
            redfishOptions.withIpmiId(ipmiId)
                    .withIpmiPwd(ipmiPwd)
                    .withInetAddr(aHost.getInetAddr())
                    .validate();
            // getActionNames supplies the requested service names as a single string; null there
            // means the defaults are used.
            return getServiceDiscoveryResult(redfishOptions, aDiscConf,
                    aServiceGenOption.getActionNames());
        } catch (InvalidOptionException e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    @Override
    public <T extends IDiscoveryOptions> IPluginState getDiscoveryResult(T aOption) {
        IHostDiscovery discovery = new RedfishHostDiscovery((RedfishOptions) aOption);
        return discovery.discoverHost();
    }

    @Override
    public <T extends IDiscoveryOptions> IPluginState getServiceDiscoveryResult(T aOption,
                                                                                DiscoveryConfiguration aDiscConf, String aRequestServices) {
        IServiceDiscovery discovery = new RedfishServiceDiscovery((RedfishOptions) aOption);
        // A null service string falls back to the discovery's default services; otherwise the
        // string is parsed into ServiceEnum values.
        if (null == aRequestServices) {
            return discovery.addService();
        }
        return discovery.addService(ServiceEnum.convertToServiceEnums(aRequestServices));
    }

    @Override
    public RedfishOptions createOptions() {
        return RedfishOptions.newOption();
    }

    @Override
    public RedfishOptions createOptions(CommandLine aCl) {
        return RedfishOptions.newOption(aCl);
    }

    @Override
    public String getHostAddress(HostBean aHostBean) {
        // Redfish hosts are reached at the address stored in the HostBean's IPMI address field.
        return aHostBean.getIpmiAddress();
    }

    @Override
    public List<ServiceEnum> getCapableServices() {
        // Capable services are derived from the registered discovery classes; the list is built
        // twice, once for its contents and once for its size.
        return TypeUtil.getCapableServices(getRegisteredServiceDiscovery()
                .toArray(new Class[getRegisteredServiceDiscovery().size()]));
    }

    @Override
    public List<Class<?>> getRegisteredServiceDiscovery() {
		// RedfishServiceDiscovery is the only registered class, so it is the sole source of the
		// capable services.
		List<Class<?>> list = Arrays.asList(RedfishServiceDiscovery.class);
        return list;
    }
}
