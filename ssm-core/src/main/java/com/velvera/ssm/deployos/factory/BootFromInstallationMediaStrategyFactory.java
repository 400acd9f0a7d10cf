/*
 * Lazily created singleton that picks a boot-from-installation-media strategy from the protocol in
 * the BMC config. Redfish protocols get the Redfish strategy, and every protocol that
 * isRedfishProtocol rejects falls back to the IPMI strategy. Both strategies receive the same
 * config, boot data and summary appender.
 */
package com.velvera.ssm.deployos.factory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.deployos.SummaryAppender;
import com.velvera.ssm.deployos.strategy.BootFromInstallationMediaStrategy;
import com.velvera.ssm.deployos.strategy.impl.IPMIBootFromInstallationMediaStrategy;
import com.velvera.ssm.deployos.strategy.impl.RedfishBootFromInstallationMediaStrategy;

public class BootFromInstallationMediaStrategyFactory {

	/**
	 * Holder idiom: the JVM initialises INSTANCE on the first getInstance call, which gives
	 * thread-safe lazy creation without locks.
	 */
	private static class InstanceHolder {
		public final static BootFromInstallationMediaStrategyFactory INSTANCE = 
				new BootFromInstallationMediaStrategyFactory();
	}
	
	private BootFromInstallationMediaStrategyFactory() {}
	
	public static BootFromInstallationMediaStrategyFactory getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	public BootFromInstallationMediaStrategy createBootStrategy(
			BmcInterfaceConfig bmcConfig, 
			BootFromInstallationMediaData bootData,
			SummaryAppender appender) {

		BmcProtocol protocol = bmcConfig.getProtocol(); 
	
		if (BmcProtocol.isRedfishProtocol(protocol)) {
			return new RedfishBootFromInstallationMediaStrategy(
					bmcConfig, 
					bootData, 
					appender);
		}
		
		// default
		return new IPMIBootFromInstallationMediaStrategy(
				bmcConfig, 
				bootData, 
				appender);
	}
}
