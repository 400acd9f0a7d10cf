/*
 * Produces SUM host and service definitions for a BMC, but only after checkSUMLicense confirms
 * that the SUM product key is activated. Both discoverHost and addService run that check inside
 * their try blocks, so a missing config, a failed key fetch or an inactive license each comes back
 * as a CRITICAL state that carries the exception message. discoverHost works from the services
 * given to setRequiredServices, or from the default IPMI_SYSINFO_OOB, while addService generates
 * definitions for exactly the services passed in.
 */
package com.velvera.ssm.tool.genconfig.type.ipmi;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.ipmi.productkey.ProductKeyResult;
import com.velvera.ssm.ipmi.productkey.ProductKeyTool;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.CheckSUM;
import com.velvera.ssm.tool.genconfig.IHostDiscovery;
import com.velvera.ssm.tool.genconfig.IServiceDiscovery;
import com.velvera.ssm.tool.genconfig.InvalidOptionException;
import com.velvera.ssm.tool.genconfig.ServiceEnum;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SUM discovery for IPMI, to discover services with SUM protocol.
 */
public class SUMDiscovery implements IHostDiscovery, IServiceDiscovery {
	private final static Logger logger = LoggerFactory.getLogger(SUMDiscovery.class);

	private BmcInterfaceConfig mConfig = null; // BMC credential
	private ProductKeyResult mKeyResult;
	/**
	 * Null until setRequiredServices runs; discoverHost fills it with the defaults on first use.
	 */
	private ServiceEnum[] mRequiredServices;

	public SUMDiscovery() {
		mRequiredServices = null;
	}

	public SUMDiscovery(BmcInterfaceConfig aConfig) {
		this(aConfig, null);
	}

	public SUMDiscovery(BmcInterfaceConfig aConfig, ProductKeyResult aKeyResult) {
		this.mConfig = aConfig;
		this.mKeyResult = aKeyResult;
	}

	private void checkSUMLicense() {
		if (null == mConfig) {
			throw new InvalidOptionException("BmcInterfaceConfig cannot be null!");
		}

		// Fetch the product key only when none was supplied
		if (mKeyResult == null) {
			// The fetched result is stored in mKeyResult, so later calls on this instance reuse it
			// instead of querying the BMC again.
			mKeyResult = ProductKeyTool.createFetchTool(mConfig).fetch();
		}

		boolean hasKey = mKeyResult.isActivated();

		logger.debug("[{}] SUM License is avtivated: {}", mConfig.getIp(), hasKey);

		if (!hasKey) {
			throw new RuntimeException(
					String.format("%s SUM Module doesn't activate.", mConfig.getIp()));
		}
	}

	@Override
	public IPluginState discoverHost() {
		try {
			checkSUMLicense();

			// Writing the defaults back through setRequiredServices makes them persist for later
			// calls, and convertToServiceString below reads the field, not a local.
			setRequiredServices((mRequiredServices == null)
					? getDefaultServiceNames().toArray(new ServiceEnum[0])
					: mRequiredServices);


			CheckSUM checkSUM = new CheckSUM();
			String definition = checkSUM.generateDefinition(
					ServiceEnum.convertToServiceString(mRequiredServices), mConfig);
			logger.debug("\nSUM def={}", definition);
			return new PluginStateImpl(ExitCodeEnum.OK, definition);
		} catch (Throwable e) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL,
					"Fails to generate host config: " + e.getMessage());
		}
	}

	@Override
	public IPluginState addService() {
		return addService(getDefaultServiceNames().toArray(new ServiceEnum[0]));
	}

	@Override
	public IPluginState addService(ServiceEnum... aServices) {
		try {
			checkSUMLicense();

			CheckSUM checkSUM = new CheckSUM();
			String srvString = ServiceEnum.convertToServiceString(aServices);
			String definition = checkSUM.generateServiceDefinition(srvString, mConfig);
			return new PluginStateImpl(ExitCodeEnum.OK, definition);
		} catch (Throwable e) {
			return new PluginStateImpl(ExitCodeEnum.CRITICAL,
					"Fails to generate service config: " + e.getMessage());
		}
	}

	@Override
	public boolean hasResponse() {
		// Always false; no request is sent to the BMC here.
		return false;
	}

	@Override
	public IHostDiscovery setRequiredServices(ServiceEnum... aServices) {
		// Keeps the caller's array itself and returns this for chaining.
		mRequiredServices = aServices;
		return this;
	}

	@Override
	public List<ServiceEnum> getDefaultServiceNames() {
		ServiceEnum[] srvList = {ServiceEnum.IPMI_SYSINFO_OOB};
		return Arrays.asList(srvList);
	}

	@Override
	public List<ServiceEnum> getSupportedServices() {
		// IPMI_CHECK_SUM is supported but is not among the defaults, so it is generated only when
		// it is requested by name.
		ServiceEnum[] srvList = {ServiceEnum.IPMI_CHECK_SUM, ServiceEnum.IPMI_SYSINFO_OOB};
		return Arrays.asList(srvList);
	}
}
