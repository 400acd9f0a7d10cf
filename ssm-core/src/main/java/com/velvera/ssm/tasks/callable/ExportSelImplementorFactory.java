/*
 * Builds ExportSelImplementor instances from a HostImplementorInfo. It uses one shared factory
 * instance and one command provider. create turns the host's BMC details into a
 * BmcInterfaceConfig, runs the timeout check and sets the checked workspace on the new
 * implementor.
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.utilities.SelEventLogToFile;
import com.velvera.ssm.tasks.factory.CallableFactoryUtil;
import com.velvera.ssm.tasks.factory.CreateImplementorFailedException;
import com.velvera.ssm.tasks.factory.IGenericImplementorFactory;

import java.util.concurrent.Callable;

public class ExportSelImplementorFactory implements IGenericImplementorFactory<Void> {
    /**
     * Read once, when the single factory instance is built, and shared by every implementor this
     * factory creates.
     */
    private BMCCommandProvider cmdProvider = BMCCommandProvider.get();
    
	private ExportSelImplementorFactory() {
	}

	/**
	 * The JVM initialises Holder only on the first getInstance call, so the instance is created
	 * once and lazily.
	 */
	private static class Holder {
		private static final ExportSelImplementorFactory instance = new ExportSelImplementorFactory();
	}

	public static ExportSelImplementorFactory getInstance() {
		return Holder.instance;
	}

	@Override
	public Callable<Void> create(HostImplementorInfo implementorInfo) throws CreateImplementorFailedException {
		BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom().withIp(implementorInfo.getBmcInfo().getIp())
				.withId(implementorInfo.getBmcInfo().getId()).withPasswd(implementorInfo.getBmcInfo().getPassword())
				.withProtocol(implementorInfo.getBmcInfo().getProtocol()).build();
				
		// The timeout is only checked here; it is never passed to the implementor, so it does not
		// bound the export.
		CallableFactoryUtil.checkTimeout(implementorInfo.getTimeoutSec());

		ExportSelImplementor implementor = new ExportSelImplementor(cmdProvider, bmcConfig, new SelEventLogToFile());
		// The workspace string goes through checkWorkSpace, and its returned Path becomes the
		// implementor's workspace.
		implementor.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(implementorInfo.getWorkSpace()));

		return implementor;
	}
}
