/*
 * Turns IPMI options into an RMCP+ BMC config and, on addService, probes the BMC with CheckIPMI,
 * splits the requested services into an IPMI group and a SUM group, and then either hands the SUM
 * group to SUMDiscovery or builds the IPMI definition itself. A request that mixes both groups, or
 * that resolves to neither, yields a CRITICAL state. The no-argument constructor leaves mConfig
 * null, so addService(ServiceEnum...) then throws InvalidOptionException before its try block
 * instead of returning a state.
 */
package com.velvera.ssm.tool.genconfig.type.ipmi;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.plugin.CheckIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.tool.genconfig.IServiceDiscovery;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.util.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The service discovery for IPMI protocol.
 */
public class IpmiServiceDiscovery implements IServiceDiscovery {
	private final static Logger logger = LoggerFactory.getLogger(IpmiServiceDiscovery.class);
	private BmcInterfaceConfig mConfig = null;
	private boolean mIsCheckNm;
	public IpmiServiceDiscovery() {}

	/**
	 * The constructor of IPMIServiceDiscovery.
	 * 
	 * @param aIpmiOptions The IPMI option.
	 */
	public IpmiServiceDiscovery(IpmiOptions aIpmiOptions) {
		if (null == aIpmiOptions) {
			throw new InvalidOptionException("IpmiOptions cannot be null!");
		}

		// The BMC address is the host name of the option's InetAddress, which InetAddress may
		// obtain by a reverse lookup.
		mConfig = BmcInterfaceConfig.custom()
				.withIp(aIpmiOptions.getInetAddr().getHostName())
				.withId(aIpmiOptions.getIpmiId())
				.withPasswd(aIpmiOptions.getIpmiPwd())
				.withProtocol(BmcProtocol.RMCPPLUS)
				.build();
		mIsCheckNm = aIpmiOptions.isCheckNm();
	}

	@Override
	public IPluginState addService() {
		// The defaults include IPMI_SYSINFO_OOB, which SUMDiscovery lists as supported and this
		// class does not, so only the defaults this class supports are requested.
		List<ServiceEnum> services = new ArrayList<>(getDefaultServiceNames());
		// Copying into an ArrayList is what allows this removal, since a list from Arrays.asList
		// is fixed-size; the result keeps the default order, here IPMI_POWER_USAGE then
		// IPMI_SEL_HEALTH.
		services.retainAll(getSupportedServices());
		return addService(services.toArray(new ServiceEnum[0]));
	}

	@Override
	public IPluginState addService(ServiceEnum... aServices) {
		if (null == mConfig) {
			throw new InvalidOptionException("IPMIInterfaceConfig cannot be null!");
		}
		logger.info("Starting to discover IPMI services : {} ", aServices.length);
		try {
			CheckIPMI ipmiChecker = new CheckIPMI();
			// The BMC is probed first, so an unreachable host returns CRITICAL before any grouping
			// or SUM work starts.
			if (!ipmiChecker.hasResponse(mConfig)) {
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Did not reply IPMI requests");
			}

			Pair<String, String> srvPairStr = getServiceGroups(aServices);
			String ipmiSrvStr = srvPairStr.getFirst();
			String sumSrvStr = srvPairStr.getSecond();

			// The first string feeds CheckIPMI and the second feeds SUMDiscovery, so only one of
			// them may be non-empty.
			if (!ipmiSrvStr.isEmpty() && !sumSrvStr.isEmpty()) {
				return new PluginStateImpl(ExitCodeEnum.CRITICAL, "cannot add IPMI and SUM services at the same time.");
			}

			if (!sumSrvStr.isEmpty()) {
				return new SUMDiscovery(mConfig).addService(ServiceEnum.convertToServiceEnums(sumSrvStr));
			}

			if (!ipmiSrvStr.isEmpty()) {
				return new PluginStateImpl(ExitCodeEnum.OK,
						ipmiChecker.generateDefinition(ipmiSrvStr, null, mConfig, detectNM(ipmiSrvStr)));
			}

		} catch (Throwable e) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL,
					"Fails to generate service config: " + e.getMessage());
		}

		// Reached when both groups are empty, for example when aServices is an empty array.
		return new PluginStateImpl(ExitCodeEnum.CRITICAL, "cannot add IPMI and SUM services without service name.");
	}

	@Override
	public List<ServiceEnum> getDefaultServiceNames() {
		return Arrays.asList(ServiceEnum.IPMI_POWER_USAGE,
				ServiceEnum.IPMI_SYSINFO_OOB,
				ServiceEnum.IPMI_SEL_HEALTH);
	}

	@Override
	public List<ServiceEnum> getSupportedServices() {
		return Arrays.asList(ServiceEnum.IPMI_POWER_USAGE,
				ServiceEnum.IPMI_SEL_HEALTH);
	}

	/**
	 * The classes are listed IPMI first, then SUM, and addService reads the pair's first string as
	 * the IPMI group and its second string as the SUM group.
	 */
	private Pair<String, String> getServiceGroups(ServiceEnum... aServices) {
		List<Class<?>> list = Arrays.asList(IpmiServiceDiscovery.class,
				SUMDiscovery.class);
		return TypeUtil.getServiceGroups(list, aServices);
	}

	/**
	 * Power usage forces NM detection: a service string containing IPMI_POWER_USAGE's check name
	 * returns true even when the option's check-NM flag is false.
	 */
	private boolean detectNM(String aIpmiSrvStr) {
		if (aIpmiSrvStr.contains(ServiceEnum.IPMI_POWER_USAGE.getCheckName())) {
			return true;
		}
		return mIsCheckNm;
	}
}
