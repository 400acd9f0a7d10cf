/*
 * Turns a host task request into an EditDmiInfoImplementor that works against one host's BMC.
 * create copies the BMC login into a BmcInterfaceConfig, checks the timeout, parses the DMI field
 * list from a JSON argument, reads a reboot flag, and packs all of it into one EditDmiInfoParams
 * object. The two providers are fetched once per factory and shared by every implementor it
 * creates, alongside the injected event service and parser. The workspace is checked last and set
 * on the finished implementor.
 */
package com.velvera.ssm.tasks.factory;

import com.google.gson.reflect.TypeToken;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.dmi.DmiInfoData;
import com.velvera.ssm.bmc.dmi.DmiInfoField;
import com.velvera.ssm.bmc.impl.BMCCommandProviderImpl;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.editdmiinfo.EditDmiInfoImplementor;
import com.velvera.ssm.tasks.callable.editdmiinfo.EditDmiInfoParams;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

public class EditDmiInfoImplementorFactory implements IGenericImplementorFactory<Void> {
    /**
     * Obtained through get() when the factory is constructed, so every callable this instance
     * creates uses the same provider objects.
     */
    private BMCCommandProviderImpl provider = BMCCommandProviderImpl.get();
    private RedfishResourceControllerProvider resourceCtrlProvider = RedfishResourceControllerProvider.get();
    private final TaskExternalEventService externalEventService;
    private final RedfishEventParser redfishEventParser;
    
    public EditDmiInfoImplementorFactory(TaskExternalEventService externalEventService, RedfishEventParser redfishEventParser) {
        this.externalEventService = externalEventService;
        this.redfishEventParser = redfishEventParser;
    }

    @Override
    public Callable<Void> create(final HostImplementorInfo callableInfo) throws CreateImplementorFailedException {
        final BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId(callableInfo.getBmcInfo().getId())
                .withIp(callableInfo.getBmcInfo().getIp())
                .withPasswd(callableInfo.getBmcInfo().getPassword())
                .withProtocol(callableInfo.getBmcInfo().getProtocol()).build();
        
        CallableFactoryUtil.checkTimeout(callableInfo.getTimeoutSec());
        
        // A value under this key that is not a String throws ClassCastException here.
        final String editDmiInfoJson = (String) callableInfo.getArgs().get("editDmiInfo.json");
        // The anonymous TypeToken subclass keeps the element type DmiInfoField at runtime, which
        // List.class alone would lose to erasure.
        Type collectionType = new TypeToken<List<DmiInfoField>>() {}.getType();
        final List<DmiInfoField> fields = JsonUtil.fromJson(editDmiInfoJson, collectionType);
        final DmiInfoData data = new DmiInfoData();
        data.setDmiInfoFields(fields);
        
        // The cast and unboxing throw ClassCastException for a non-Boolean value and
        // NullPointerException when the key is missing.
        final boolean editDmiInfoReboot = (Boolean) callableInfo.getArgs().get("editDmiInfo.reboot");

        final EditDmiInfoParams params = new EditDmiInfoParams();
        params.setBmcConfig(bmcCfg);
        params.setDmiInfoData(data);
        params.setHostObjectId(callableInfo.getHostOid());
        params.setReboot(editDmiInfoReboot);
        params.setTimeoutSec(callableInfo.getTimeoutSec());
        params.setInstanceId(callableInfo.getInstanceId());

        EditDmiInfoImplementor callable = new EditDmiInfoImplementor(provider, resourceCtrlProvider, externalEventService, redfishEventParser, params);
        callable.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));

        return callable;
    }
}
