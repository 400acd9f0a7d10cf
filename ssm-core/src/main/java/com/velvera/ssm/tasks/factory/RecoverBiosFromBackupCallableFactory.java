/*
 * Creates RecoverBiosFromBackupCallable tasks for a host's BMC. The Redfish provider comes from
 * get() when the factory is built and the event service and parser come from the constructor; all
 * three are shared by every callable. create builds a BmcInterfaceConfig from the request, checks
 * the timeout, passes instance id, host object id and timeout straight to the callable, and sets
 * the checked workspace.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.RecoverBiosFromBackupCallable;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;

import java.util.concurrent.Callable;

public class RecoverBiosFromBackupCallableFactory implements IGenericImplementorFactory<Void> {

    RedfishResourceControllerProvider provider = RedfishResourceControllerProvider.get();
    /**
     * Not final, but in this class only the constructor assigns these.
     */
    private TaskExternalEventService externalEventService;
    private RedfishEventParser redfishEventParser;
    
    public RecoverBiosFromBackupCallableFactory(TaskExternalEventService externalEventService, RedfishEventParser redfishEventParser) {
        this.externalEventService = externalEventService;
        this.redfishEventParser = redfishEventParser;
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

        // The last three arguments are positional: instance id, then host object id, then timeout
        // in seconds.
        RecoverBiosFromBackupCallable callable = new RecoverBiosFromBackupCallable(provider, bmcCfg, externalEventService, redfishEventParser, callableInfo.getInstanceId(),callableInfo.getHostOid(), callableInfo.getTimeoutSec());
        callable.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));
        return callable;
    }
}
