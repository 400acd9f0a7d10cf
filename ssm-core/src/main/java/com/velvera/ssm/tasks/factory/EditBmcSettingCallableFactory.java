/*
 * Builds a callable that applies BMC setting changes. The string under the bmcFeature key is
 * turned into a feature list by BmcFeatureFactory and bundled with a BMC connection config into
 * EditBmcSettingParams. The steps run in that order, so the feature string is parsed before the
 * timeout and workspace are validated.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.impl.BMCCommandProviderImpl;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.bmcsetting.EditBmcSettingCallable;
import com.velvera.ssm.tasks.callable.bmcsetting.EditBmcSettingParams;
import com.velvera.ssm.usecase.editbmcsetting.BmcFeature;
import com.velvera.ssm.usecase.editbmcsetting.impl.BmcFeatureFactory;

import java.util.List;
import java.util.concurrent.Callable;

public class EditBmcSettingCallableFactory implements IGenericImplementorFactory<Void> {
	/**
	 * Both collaborators come from their own singletons and are fetched each time an instance of
	 * this factory is created.
	 */
	private BMCCommandProviderImpl provider = BMCCommandProviderImpl.get();
	private BmcFeatureFactory factory = BmcFeatureFactory.getInstance();
	
	/**
	 * Holder defers creating the shared instance until getInstance is first called, and class
	 * initialization makes this thread-safe. The implicit public constructor still allows other
	 * instances.
	 */
	private static class Holder {
	    static final EditBmcSettingCallableFactory instance = new EditBmcSettingCallableFactory();
	}
	
	public static EditBmcSettingCallableFactory getInstance() {
	    return Holder.instance;
	}
	
	@Override
	public Callable<Void> create(HostImplementorInfo callableInfo)
			throws CreateImplementorFailedException {
		
		List<BmcFeature> bmcFeatureList = factory.create((String) callableInfo.getArgs().get(ArgumentKey.EDIT_BMC_SETTING));
        BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId     (callableInfo.getBmcInfo().getId())
                .withIp     (callableInfo.getBmcInfo().getIp())
                .withPasswd (callableInfo.getBmcInfo().getPassword())
                .withProtocol(callableInfo.getBmcInfo().getProtocol()).build();
                
        CallableFactoryUtil.checkTimeout(callableInfo.getTimeoutSec());
        
        EditBmcSettingParams params = new EditBmcSettingParams();
        params.setBmcConfig(bmcCfg);
        params.setBmcFeatures(bmcFeatureList);
        EditBmcSettingCallable callable = new EditBmcSettingCallable(provider, params);
        callable.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));
        return callable;
	}

}
