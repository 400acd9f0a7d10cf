/*
 * Builds a callable that resets one host's BMC to factory defaults, using the BMC id, address,
 * password and protocol from the implementor info and always requesting the preserve-user option.
 * The BMC type is fixed per factory instance. The timeout and workspace are validated before the
 * callable is constructed.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.oem.ResetBMCFactoryDefaultParameter;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.loadfactorybmcsetting.BmcFactoryDefaultCallable;
import com.velvera.ssm.usecase.bmcfactorydefault.BmcType;

import java.util.concurrent.Callable;

public class BmcFactoryDefaultCallableFactory implements IGenericImplementorFactory<Void> {

    /**
     * Fetched once when the factory is constructed and shared by every callable it creates.
     */
    private final BMCCommandProvider provider = BMCCommandProvider.get();
    private final BmcType bmcType;
    
    public BmcFactoryDefaultCallableFactory(final BmcType bmcType) {
    	this.bmcType = bmcType;
    }
    
    @Override
    public Callable<Void> create(HostImplementorInfo callableInfo) throws CreateImplementorFailedException{
        BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId     (callableInfo.getBmcInfo().getId())
                .withIp     (callableInfo.getBmcInfo().getIp())
                .withPasswd (callableInfo.getBmcInfo().getPassword())
                .withProtocol(callableInfo.getBmcInfo().getProtocol()).build();
                
        CallableFactoryUtil.checkTimeout(callableInfo.getTimeoutSec());
        // Validated early so a bad workspace fails before construction; the path is computed again
        // when it is set below.
        CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace());
        
        ResetBMCFactoryDefaultParameter params = new ResetBMCFactoryDefaultParameter();
        // Set unconditionally; nothing in the argument map is consulted for the reset option.
        params.setResetOption(ResetBMCFactoryDefaultParameter.ResetOption.PRESERVE_USER);
        BmcFactoryDefaultCallable callable = new BmcFactoryDefaultCallable(provider, bmcCfg, callableInfo.getTimeoutSec(), params, bmcType);
        callable.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));
        return callable;
    }

}
