/*
 * Makes ResetChassisIntrusionImplementor callables from a lazily created singleton. create copies
 * the BMC login into a BmcInterfaceConfig, checks the timeout, and gives the config plus the one
 * BMC command provider to the implementor, then sets the checked workspace.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.ResetChassisIntrusionImplementor;

import java.util.concurrent.Callable;

public class ResetChassisIntrusionImplementorFactory implements IGenericImplementorFactory<Void> {
    private BMCCommandProvider cmdProvider;

    /**
     * Private so getInstance is the only way to obtain the factory; the command provider is
     * fetched once here and shared by every implementor.
     */
    private ResetChassisIntrusionImplementorFactory() {
        cmdProvider = BMCCommandProvider.get();
    }

    /**
     * Class initialization of Holder runs once on its first use, so concurrent first calls to
     * getInstance still see one instance.
     */
    private static class Holder {
        private static final ResetChassisIntrusionImplementorFactory instance = new ResetChassisIntrusionImplementorFactory();
    }

    public static ResetChassisIntrusionImplementorFactory getInstance() {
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

        ResetChassisIntrusionImplementor callable = new ResetChassisIntrusionImplementor(cmdProvider, bmcCfg);
        callable.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));

        return callable;
    }
}
