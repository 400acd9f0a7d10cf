/*
 * Creates LoadFactoryBiosSettingImplementor callables for one host from a task request. The three
 * Redfish and event collaborators are injected once and shared by every implementor. create
 * validates the reboot flag, builds a BmcInterfaceConfig from the request's BMC login, checks the
 * timeout, and derives a PowerStateHelper from that same config. Host id, timeout, instance id and
 * reboot flag travel in a LoadFactoryBiosSettingParams object, and the checked workspace is set on
 * the implementor before it is returned.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.computersystem.PowerStateHelper;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.loadfactorybiossetting.LoadFactoryBiosSettingImplementor;
import com.velvera.ssm.tasks.callable.loadfactorybiossetting.LoadFactoryBiosSettingParams;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;

import java.util.concurrent.Callable;

public class LoadFactoryBiosSettingImplementorFactory implements IGenericImplementorFactory<Void> {

    private final RedfishResourceControllerProvider redfishResourceProvider;
    private final TaskExternalEventService externalEventService;
    private final RedfishEventParser eventParser;

    public LoadFactoryBiosSettingImplementorFactory(
            RedfishResourceControllerProvider redfishResourceProvider,
            TaskExternalEventService externalEventService,
            RedfishEventParser eventParser) {
        this.redfishResourceProvider = redfishResourceProvider;
        this.externalEventService = externalEventService;
        this.eventParser = eventParser;
    }

    @Override public Callable<Void> create(final HostImplementorInfo implementorInfo)
            throws CreateImplementorFailedException {

        // This is read before anything else, so a missing or non-Boolean "LoadFactoryBIOSSetting.reboot"
        // throws InvalidArgsException even before the timeout check. The key's spelling and case
        // differ from the other factories' keys.
        final Object reboot = implementorInfo.getArgs().get("LoadFactoryBIOSSetting.reboot");
        // instanceof is false for null, so this one test covers both the absent key and a value of
        // another type.
        if (!(reboot instanceof Boolean)) {
            throw new InvalidArgsException("Args : LoadFactoryBIOSSetting.reboot is invalid.");
        }
        // The cast cannot fail here because the instanceof test above passed.
        final boolean isReboot = (Boolean) reboot;
        final BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId(implementorInfo.getBmcInfo().getId())
                .withIp(implementorInfo.getBmcInfo().getIp())
                .withPasswd(implementorInfo.getBmcInfo().getPassword())
                .withProtocol(implementorInfo.getBmcInfo().getProtocol())
                .build();
        CallableFactoryUtil.checkTimeout(implementorInfo.getTimeoutSec());
        // The helper is bound to this request's BMC config, so each implementor gets its own
        // helper while sharing the provider.
        final PowerStateHelper powerStateHelper = new PowerStateHelper(redfishResourceProvider, bmcCfg);

        final LoadFactoryBiosSettingParams params = new LoadFactoryBiosSettingParams();
        params.setBmcConfig(bmcCfg);
        params.setHostObjectId(implementorInfo.getHostOid());
        params.setTimeoutSec(implementorInfo.getTimeoutSec());
        params.setInstanceId(implementorInfo.getInstanceId());
        params.setReboot(isReboot);

        LoadFactoryBiosSettingImplementor implementor = new LoadFactoryBiosSettingImplementor(redfishResourceProvider,
                externalEventService, powerStateHelper, eventParser, params);
        // The workspace check runs after the implementor is built; if it throws, the implementor
        // is discarded without being returned.
        implementor.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(implementorInfo.getWorkSpace()));

        return implementor;
    }
}
