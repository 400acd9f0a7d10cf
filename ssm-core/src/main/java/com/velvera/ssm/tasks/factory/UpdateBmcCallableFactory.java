/*
 * Builds the callable that flashes firmware to a BMC or CMM. create turns the host's BMC details
 * into a config, checks the timeout, and asks the IPMI provider whether the target is a CMM. That
 * answer decides which args keys hold the image file and the preserve-config flag. The parsed
 * flags, image and timeout go into a new UpdateBmcParams, which is passed with the three shared
 * providers to UpdateBmcCallable.
 */
package com.velvera.ssm.tasks.factory;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.tasks.callable.HostImplementorInfo;
import com.velvera.ssm.tasks.callable.UpdateBmcCallable;
import com.velvera.ssm.tasks.callable.UpdateBmcParams;

import java.io.File;
import java.util.concurrent.Callable;

public final class UpdateBmcCallableFactory implements IGenericImplementorFactory<Void> {
    /**
     * The providers are static and obtained once, when the class is initialized, so every callable
     * built shares the same instances.
     */
    private static RedfishResourceControllerProvider redfishResourceProvider = RedfishResourceControllerProvider.get();
    private static BMCCommandProvider bmcCmdProvider = BMCCommandProvider.get();
    private static SsmIPMIProvider ssmIPMIProvider = SsmIPMIProvider.get();

    /**
     * The JVM initializes Holder only on the first getInstance call, so there is one lazily
     * created instance without explicit locking.
     */
    private static class Holder {
        static final UpdateBmcCallableFactory instance = new UpdateBmcCallableFactory();
    }

    private UpdateBmcCallableFactory() {
    }

    public static UpdateBmcCallableFactory getInstance() {
        return Holder.instance;
    }

    @Override
    public Callable<Void> create(HostImplementorInfo callableInfo) throws CreateImplementorFailedException {
        final BmcInterfaceConfig bmcCfg = BmcInterfaceConfig.custom()
                .withId(callableInfo.getBmcInfo().getId())
                .withIp(callableInfo.getBmcInfo().getIp())
                .withPasswd(callableInfo.getBmcInfo().getPassword())
                .withProtocol(callableInfo.getBmcInfo().getProtocol())
                .build();

        CallableFactoryUtil.checkTimeout(callableInfo.getTimeoutSec());
        // The CMM query uses the same config that is later handed to the callable, and it runs
        // before any arg is read.
        boolean isCMM = ssmIPMIProvider.provide(bmcCfg).isCMM();

        // Only the image key and the preserve-config key switch prefix. For a CMM the image comes
        // from updateCMM.imageFile, while the SDR, SSL and backup flags are still read from
        // updateBMC.* keys.
        final String updateFileKey = isCMM ? "updateCMM.imageFile" : "updateBMC.imageFile";
        final String updatePreserveConfig = isCMM ? "updateCMM.preserveConfig" : "updateBMC.preserveConfig";
        final String filePath = CallableFactoryUtil.getArgsValue(callableInfo.getArgs(), updateFileKey);
        final String isPreserveCONFIG = CallableFactoryUtil.getArgsValue(callableInfo.getArgs(), updatePreserveConfig);
        final String isPreserveSDR = CallableFactoryUtil.getArgsValue(callableInfo.getArgs(), "updateBMC.preserveSDR");
        final String isPreserveSSL = CallableFactoryUtil.getArgsValue(callableInfo.getArgs(), "updateBMC.preserveSSL");
        final String isBackupImg = CallableFactoryUtil.getArgsValue(callableInfo.getArgs(), "updateBMC.backupImg");

        final UpdateBmcParams params = new UpdateBmcParams();
        params.setBmcConfig(bmcCfg);
        params.setImage(new File(filePath));
        // Boolean.parseBoolean returns true only for "true" in any letter case. Null or any other
        // text becomes false, so an absent flag means the setting is not preserved.
        params.setPreserveCfg(Boolean.parseBoolean(isPreserveCONFIG));
        params.setPreserveSdr(Boolean.parseBoolean(isPreserveSDR));
        params.setPreserveSsl(Boolean.parseBoolean(isPreserveSSL));
        params.setBackupImg(Boolean.parseBoolean(isBackupImg));
        params.setTimeout(callableInfo.getTimeoutSec());

        final UpdateBmcCallable callable = new UpdateBmcCallable(redfishResourceProvider, bmcCmdProvider, params, ssmIPMIProvider);
        // The workspace is checked only after the callable has been constructed.
        callable.setWorkspacePath(CallableFactoryUtil.checkWorkSpace(callableInfo.getWorkSpace()));
        return callable;
    }
}
