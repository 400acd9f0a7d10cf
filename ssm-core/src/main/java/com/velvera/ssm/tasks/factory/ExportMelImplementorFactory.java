/*
 * Builds ExportMelImplementor callables from a single shared factory instance. create copies the
 * BMC login into a BmcInterfaceConfig, checks the timeout, and hands the config, the command
 * provider and a fresh MelToFile to the implementor before setting its checked workspace.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.utilities.MelToFile;
import com.velvera.ssm.tasks.callable.ExportMelImplementor;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;

import java.util.concurrent.Callable;

public class ExportMelImplementorFactory implements IGenericImplementorFactory<Void> {
    private BMCCommandProvider provider = BMCCommandProvider.get();

    private ExportMelImplementorFactory() {
    }

    /**
     * The JVM runs Holder's static initializer only on the first getInstance call and runs it
     * once, so the singleton is created lazily without explicit locking.
     */
    private static class Holder {
        private static final ExportMelImplementorFactory instance = new ExportMelImplementorFactory();
    }

    public static ExportMelImplementorFactory getInstance() {
        return Holder.instance;
    }

    @Override
    public Callable<Void> create(final HostImplementorInfo callableInfo) throws CreateImplementorFailedException {
        final BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId(callableInfo.getBmcInfo().getId())
                .withIp(callableInfo.getBmcInfo().getIp())
                .withPasswd(callableInfo.getBmcInfo().getPassword())
                .withProtocol(callableInfo.getBmcInfo().getProtocol())
                .build();

        CallableFactoryUtil.checkTimeout(callableInfo.getTimeoutSec());
        // A new MelToFile is made per call, so callables never share one MelToFile instance.
        final ExportMelImplementor implementor = new ExportMelImplementor(provider, bmcCfg, new MelToFile());
        implementor.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));
        return implementor;
    }

}
