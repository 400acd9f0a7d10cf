/*
 * Singleton entry point that fetches a device's current BIOS configuration and pushes a changed
 * one back, choosing Redfish or the SumCmdUtil path by the protocol argument. Reading is delegated
 * to BiosConfigFactory. Writing over Redfish sends the config text through a
 * BiosResourceController and reports the outcome as an IPluginState. The package-private setters
 * let the provider and factory be replaced.
 */
package com.velvera.ssm.plugin.bioscfg;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.util.SumCmdUtil;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.bios.BiosResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle bios configuration load/apply from/to different protocol system.
 */
public class BiosConfigController {
    public static final Logger logger = LoggerFactory.getLogger(BiosConfigController.class);

    /**
     * Created eagerly when the class loads, so get() always returns this same instance and its
     * fields are shared by every caller.
     */
    private static BiosConfigController instance = new BiosConfigController();

    private RedfishResourceControllerProvider provider = RedfishResourceControllerProvider.get();
    private BiosConfigFactory factory;

    /**
     * Retry count used by the three-argument getBiosConfig; forwarded to the factory, which
     * retries only on FieldNotFoundException.
     */
    private int redfishDefaultRetryAttempt = 2;

    private BiosConfigController() {
        // The factory keeps the provider present at construction, so a later setProvider call does
        // not reach it; the factory must be replaced separately through setBiosConfigFactory.
        factory = new BiosConfigFactory(provider);
    }

    public static BiosConfigController get() {
        return instance;
    }

    /**
     * Always builds a Redfish connection config from the BMC address and credentials, whatever
     * protocol the caller chose.
     */
    private BiosResourceController getBiosController(BmcInfo bmcInfo) {
        BmcInterfaceConfig bmcConfig = BmcInterfaceConfig.custom().withIp(bmcInfo.getIp())
                .withId(bmcInfo.getUser()).withPasswd(bmcInfo.getPasswd())
                .withProtocol(BmcProtocol.REDFISH).build();
        return provider.provide(BiosResourceController.class, bmcConfig);
    }

    public BiosConfig getBiosConfig(BmcInfo bmcInfo, String workingDir, BmcProtocol protocol) {
        return getBiosConfig(bmcInfo, workingDir, protocol, redfishDefaultRetryAttempt);
    }

    public BiosConfig getBiosConfig(BmcInfo bmcInfo, String workingDir, BmcProtocol protocol, int redfishRetryAttempt) {
        return factory.createBiosConfig(bmcInfo, workingDir, protocol, redfishRetryAttempt);
    }

    private IPluginState changeRedfishBiosConfig(BmcInfo bmcInfo, BiosConfig biosConfig) {
        try {
            // toFile is called first so the backing file is brought up to date with the content
            // before that content is sent; its return value is not needed here.
            biosConfig.toFile();
            BiosResourceController controller = getBiosController(bmcInfo);
            controller.changeBiosCfg(biosConfig.getContent());
        } catch (ResourceRequestException e) {
            String errorMsg = StringUtil.apendStrings(BiosConfigConsts.FAILED_TO_CHANGE_BIOS_CONFIG_PREFIX, e.getMessage());
            logger.error("Failed to change bios config of {}", bmcInfo.getIp(), e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, errorMsg);
        }

        return new PluginStateImpl(ExitCodeEnum.OK, BiosConfigConsts.CHANGE_BIOS_CONFIG_SUCCESSFULLY);
    }

    public IPluginState changeBiosConfig(BmcInfo bmcInfo, BiosConfig biosConfig, String workingDir,
            BmcProtocol protocol) {
        if (BmcProtocol.REDFISH == protocol) {
            return changeRedfishBiosConfig(bmcInfo, biosConfig);
        } else {
            // Every protocol other than REDFISH passes the file from toFile to SumCmdUtil, which
            // produces the returned state itself.
            return SumCmdUtil.changeBiosCfg(bmcInfo.getIp(), bmcInfo.getUser(), bmcInfo.getPasswd(), biosConfig.toFile(),
                    workingDir);
        }
    }

    /*
     * Functions below are used to do dependency injection.
     */
    void setProvider(RedfishResourceControllerProvider provider) {
        this.provider = provider;
    }

    void setBiosConfigFactory(BiosConfigFactory factory) {
        this.factory = factory;
    }
}
