/*
 * Creates PerformAMTWithPPRImplementor callables for a host. The Redfish provider is fetched when
 * the factory is built, while the event service, event parser, performance-data DAO and
 * server-model adapter provider are injected and shared across every implementor. create builds a
 * BmcInterfaceConfig from the request's BMC login, checks the timeout, and makes a
 * PowerStateHelper from the provider and that config. It passes instance id, host object id and
 * timeout to the implementor constructor directly rather than through a params object, then sets
 * the checked workspace.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.dao.perfdata.IServicePerfData;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.implementor.amt.PerformAMTWithPPRImplementor;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;

import java.util.concurrent.Callable;

public class PerformAMTWithPPRImplementorFactory implements IGenericImplementorFactory<Void> {
    /**
     * Package-private and fetched through get() at construction, so all implementors from this
     * factory share it.
     */
    RedfishResourceControllerProvider provider = RedfishResourceControllerProvider.get();
    private final TaskExternalEventService externalEventService;
    private final RedfishEventParser redfishEventParser;
    private final IServicePerfData servicePerfDataDao;
    private final IServerModelContextAdapterProvider serverModelContextAdapterProvider;

    public PerformAMTWithPPRImplementorFactory(
            TaskExternalEventService externalEventService, 
            RedfishEventParser redfishEventParser,
            IServicePerfData servicePerfDataDao,
            IServerModelContextAdapterProvider serverModelContextAdapterProvider) {
        this.externalEventService = externalEventService;
        this.redfishEventParser = redfishEventParser;
        this.servicePerfDataDao = servicePerfDataDao;
        this.serverModelContextAdapterProvider = serverModelContextAdapterProvider;
    }

    @Override
    public Callable<Void> create(HostImplementorInfo implementorInfo) throws CreateImplementorFailedException {
        final BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId(implementorInfo.getBmcInfo().getId())
                .withIp(implementorInfo.getBmcInfo().getIp())
                .withPasswd(implementorInfo.getBmcInfo().getPassword())
                .withProtocol(implementorInfo.getBmcInfo().getProtocol())
                .build();

        CallableFactoryUtil.checkTimeout(implementorInfo.getTimeoutSec());

        // Built per request from the same provider and config handed to the implementor, so both
        // work against one BMC through one provider.
        final PowerStateHelper powerStateHelper = new PowerStateHelper(provider, bmcCfg);

        final PerformAMTWithPPRImplementor implementor = new PerformAMTWithPPRImplementor(
                provider, bmcCfg,
                servicePerfDataDao, 
                serverModelContextAdapterProvider,
                externalEventService, redfishEventParser, powerStateHelper, 
                implementorInfo.getInstanceId(), implementorInfo.getHostOid(), 
                implementorInfo.getTimeoutSec());
        implementor.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(implementorInfo.getWorkSpace()));

        return implementor;
    }
}
