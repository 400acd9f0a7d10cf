/*
 * Builds UnmountIsoCallable tasks from a lazily created singleton holding one Redfish resource
 * provider. create reads no task arguments: it copies the BMC login into a BmcInterfaceConfig,
 * checks the timeout, and passes only timeout and config through UnmountIsoParams, then sets the
 * checked workspace.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.UnmountIsoCallable;
import com.velvera.ssm.tasks.callable.UnmountIsoParams;

import java.util.concurrent.Callable;

public class UnmountIsoCallableFactory implements IGenericImplementorFactory<Void> {
    /**
     * Package-private; assigned once in the private constructor and shared by all callables this
     * factory creates.
     */
    RedfishResourceControllerProvider provider;

    private static class Holder {
        private static final UnmountIsoCallableFactory instance = new UnmountIsoCallableFactory();
    }

    private UnmountIsoCallableFactory() {
        provider = RedfishResourceControllerProvider.get();
    }

    public static UnmountIsoCallableFactory getInstance() {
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

        // Only timeout and BMC config are set here; no other fields of the params object are
        // filled by this factory.
        final UnmountIsoParams params = new UnmountIsoParams();
        params.setTimeout(callableInfo.getTimeoutSec());
        params.setBmcConfig(bmcCfg);

        UnmountIsoCallable callable = new UnmountIsoCallable(provider, params);
        callable.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));

        return callable;
    }

}
