/*
 * Produces MountIsoCallable tasks from a lazily created singleton that holds one Redfish resource
 * provider. create reads the image URL and image login from the request arguments, converts the
 * URL, builds the BMC config, checks the timeout, and passes everything to the callable through a
 * MountIsoParams object.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.MountIsoCallable;
import com.velvera.ssm.tasks.callable.MountIsoParams;

import java.util.concurrent.Callable;

public class MountIsoCallableFactory implements IGenericImplementorFactory<Void> {
    RedfishResourceControllerProvider provider;

    private static class Holder {
        private static final MountIsoCallableFactory instance = new MountIsoCallableFactory();
    }

    private MountIsoCallableFactory() {
        provider = RedfishResourceControllerProvider.get();
    }

    public static MountIsoCallableFactory getInstance() {
        return Holder.instance;
    }

    @Override
    public Callable<Void> create(final HostImplementorInfo callableInfo) throws CreateImplementorFailedException {
        // Arguments are read before the BMC config is built and before the timeout check, so any
        // failure while reading them comes first. The URL uses the checked getter and then goes
        // through convertImageUrlArg; only the converted value reaches the params.
        String origImageUrl = CallableFactoryUtil.getArgsValue(callableInfo.getArgs(), "mountISO.imageUrl");
        final String imageUrl = CallableFactoryUtil.convertImageUrlArg(origImageUrl);
        // These two use the getter without check and become the params' user name and password,
        // separate from the BMC login held in bmcCfg.
        final String id = CallableFactoryUtil.getArgsValueWihoutCheck(callableInfo.getArgs(), "mountISO.id");
        final String pw = CallableFactoryUtil.getArgsValueWihoutCheck(callableInfo.getArgs(), "mountISO.pwd");
        final BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId(callableInfo.getBmcInfo().getId())
                .withIp(callableInfo.getBmcInfo().getIp())
                .withPasswd(callableInfo.getBmcInfo().getPassword())
                .withProtocol(callableInfo.getBmcInfo().getProtocol())
                .build();

        CallableFactoryUtil.checkTimeout(callableInfo.getTimeoutSec());

        final MountIsoParams params = new MountIsoParams();
        params.setTimeout(callableInfo.getTimeoutSec());
        params.setImage(imageUrl);
        params.setUserName(id);
        params.setPassword(pw);
        params.setBmcConfig(bmcCfg);

        MountIsoCallable callable = new MountIsoCallable(provider, params);
        callable.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));

        return callable;
    }
}
