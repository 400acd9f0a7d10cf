/*
 * Creates the callable that updates a host's golden BMC image. create builds a BMC config from the
 * host info and checks the timeout. It passes the Redfish provider, event service, event parser,
 * instance id, host id and timeout to UpdateGoldenBmcCallable, then sets the workspace. Nothing is
 * read from the args map.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.UpdateGoldenBmcCallable;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;

import java.util.concurrent.Callable;

public class UpdateGoldenBmcCallableFactory implements IGenericImplementorFactory<Void>  {
    /**
     * Package-private and fetched from RedfishResourceControllerProvider.get() each time a factory
     * is constructed, unlike the two injected fields.
     */
    RedfishResourceControllerProvider provider = RedfishResourceControllerProvider.get();
    private TaskExternalEventService externalEventService;
    private RedfishEventParser redfishEventParser;

    public UpdateGoldenBmcCallableFactory(TaskExternalEventService externalEventService, RedfishEventParser redfishEventParser)
    {
        this.externalEventService = externalEventService;
        this.redfishEventParser = redfishEventParser;
    }

    @Override
    public Callable<Void> create(HostImplementorInfo callableInfo) throws CreateImplementorFailedException {
        final BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId(callableInfo.getBmcInfo().getId())
                .withIp(callableInfo.getBmcInfo().getIp())
                .withPasswd(callableInfo.getBmcInfo().getPassword())
                .withProtocol(callableInfo.getBmcInfo().getProtocol())
                .build();

        // The timeout is checked only after the BMC config has been built from the host info.
        CallableFactoryUtil.checkTimeout(callableInfo.getTimeoutSec());

        final UpdateGoldenBmcCallable callable = new UpdateGoldenBmcCallable(this.provider, bmcCfg, externalEventService, redfishEventParser, callableInfo.getInstanceId(), callableInfo.getHostOid(), callableInfo.getTimeoutSec());
        // The workspace is checked after the callable exists, so a workspace failure throws away
        // the callable that was just built.
        callable.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));
        return callable;
    }
}
