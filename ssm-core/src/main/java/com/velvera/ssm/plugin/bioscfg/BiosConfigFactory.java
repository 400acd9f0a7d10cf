/*
 * Builds BiosConfig objects from a BMC. Non-Redfish protocols get a file from SumCmdUtil wrapped
 * in IPMIBiosConfig. Redfish reads the BIOS attributes with retries, saves them in the working
 * directory and inspects that saved file. If the text holds one of the HTTP boot policy keys, the
 * BIOS attribute registry is also fetched and saved, and a NewHiiRedfishBiosConfig is built from
 * both; otherwise a NewRedfishBiosConfig is built from the file alone. Failures on the Redfish
 * path are rethrown as UnhandledException with a prefix from BiosConfigConsts.
 */
package com.velvera.ssm.plugin.bioscfg;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.sum.util.SumCmdUtil;
import com.velvera.ssm.redfish.RedfishResourceControllerProvider;
import com.velvera.ssm.redfish.bios.BiosResourceController;
import com.velvera.ssm.redfish.exceptions.FieldNotFoundException;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.registry.RegistryResourceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a new instance of bios configuration from different protocol system.
 */
public class BiosConfigFactory {
    public static final Logger logger = LoggerFactory.getLogger(BiosConfigFactory.class);

    private final RedfishResourceControllerProvider redfishResourceControllerProvider;

    private static final String REDFISH_BIOS_CFG_PREFIX = "RedfishBiosCfg.";
    private static final String REDFISH_BIOS_REGISTRY_PREFIX = "RedfishBiosRegistry.";
    private static final String BIOS_REGISTRY_PREFIX = "BiosAttr";

    /**
     * Keys searched as plain substrings in the saved config text; finding any one selects the HII
     * config and the registry download.
     */
    private static final String HTTP_BOOT_POLICY_KEY = "COMMN092";
    private static final String HTTP_BOOT_POLICY_KEY_BY_BMC = "HTTPBootPolicy#";
    // This key string is from DMTF version HII Bios configuration
    private static final String DMTF_HTTP_BOOT_POLICY_KEY_BY_BMC = "HTTPBootPolicy_";

    // time to wait for the Redfish request to be able to serve again after failure, in millisecond .
    private int redfishRetrySleepTime = 3000;

    public BiosConfigFactory(RedfishResourceControllerProvider redfishResourceControllerProvider) {
        this.redfishResourceControllerProvider = redfishResourceControllerProvider;
    }

    /**
     * Redfish goes through the retrying download and type detection; any other protocol asks
     * SumCmdUtil for a config file in workingDir.
     */
    public BiosConfig createBiosConfig(BmcInfo bmcInfo, String workingDir, BmcProtocol protocol,
            int redfishRetryAttempt) {
        if (BmcProtocol.REDFISH == protocol) {
            return createRedfishBiosConfig(bmcInfo, workingDir, redfishRetryAttempt);
        } else {
            File file = SumCmdUtil.getBiosConfig(bmcInfo.getIp(), bmcInfo.getUser(), bmcInfo.getPasswd(), workingDir);
            return new IPMIBiosConfig(file);
        }
    }

    /**
     * The attributes must be written to disk first because detection reads the saved file back,
     * and the registry is saved before the object is built from it.
     */
    private BiosConfig createRedfishBiosConfig(BmcInfo bmcInfo, String workingDir, int redfishRetryAttempt) {
        String filePath = getRedfishBiosConfig(bmcInfo, workingDir, redfishRetryAttempt);
        if (isNewHiiBiosConfig(filePath)) {
            try {
                RegistryResourceController controller = getRegistryController(bmcInfo);
                // Picks the registry whose resource URI contains BiosAttr; an empty Optional means
                // none matched.
                Optional<String> registry = controller.getRegistry(oid -> oid.toUri().toString().contains(BIOS_REGISTRY_PREFIX));
                saveRegistryFile(bmcInfo, workingDir, registry);
                // saveRegistryFile has already thrown when the Optional is empty, so get() here
                // only runs with a value present.
                return new NewHiiRedfishBiosConfig(new File(filePath), registry.get());
            } catch (ResourceRequestException e) {
                // The request exception is replaced by a message carrying only the BMC IP.
                throw new UnhandledException(BiosConfigConsts.GET_REGISTRY_RESOURCE_FAILED_PREFIX + bmcInfo.getIp());
            }
        } else {
            return new NewRedfishBiosConfig(new File(filePath));
        }
    }

    /**
     * Throws when no registry was found. Otherwise it writes the registry to workingDir under
     * RedfishBiosRegistry. plus the IP, and an IOException becomes UnhandledException with its
     * message.
     */
    private void saveRegistryFile(BmcInfo bmcInfo, String workingDir, Optional<String> registry) {
        if (!registry.isPresent()) {
            throw new UnhandledException(BiosConfigConsts.GET_CURRENT_BIOS_REGISTRY_FILE_FAILED_PREFIX + bmcInfo.getIp());
        }
        try {
            String registryFilePath = Paths.get(workingDir)
                    .resolve(FileUtil.escapeFileName(REDFISH_BIOS_REGISTRY_PREFIX + bmcInfo.getIp())).toString();
            FileUtil.create(registry.get(), registryFilePath);
        } catch (IOException e) {
            throw new UnhandledException(BiosConfigConsts.SAVE_CURRENT_BIOS_REGISTRY_FAILED_PREFIX + e.getMessage());
        }
    }

    /**
     * Reads the whole saved file back and returns true when it contains any of the three HTTP boot
     * policy keys.
     */
    private boolean isNewHiiBiosConfig(String filePath) {
        String configContent = FileUtil.readContent(new File(filePath));
        return configContent.contains(HTTP_BOOT_POLICY_KEY) || configContent.contains(HTTP_BOOT_POLICY_KEY_BY_BMC)
                || configContent.contains(DMTF_HTTP_BOOT_POLICY_KEY_BY_BMC);
    }

    /**
     * Catches Throwable, so retry failures, request errors and file write failures all surface as
     * UnhandledException with GET_CURRENT_BIOS_CFG_FAILED_PREFIX. Returns the saved path for the
     * caller to read again.
     */
    private String getRedfishBiosConfig(BmcInfo bmcInfo, String workingDir, int retryAttempt) {
        try {
            String biosConfigStr = getRedfishBiosAttributes(bmcInfo, retryAttempt);
            String filePath = Paths.get(workingDir).resolve(FileUtil.escapeFileName(REDFISH_BIOS_CFG_PREFIX + bmcInfo.getIp()))
                    .toString();
            FileUtil.create(biosConfigStr, filePath);
            return filePath;
        } catch (Throwable t) {
            throw new UnhandledException(BiosConfigConsts.GET_CURRENT_BIOS_CFG_FAILED_PREFIX + t.getMessage());
        }
    }

    /**
     * Only FieldNotFoundException triggers another attempt, with one sleep time of
     * redfishRetrySleepTime (3000 ms) configured. retryAttempt comes from the controller and is 2
     * by default.
     */
    private String getRedfishBiosAttributes(final BmcInfo bmcInfo, int retryAttempt) throws Throwable {
        final BiosResourceController controller = getBiosController(bmcInfo);
        // The controller is created once outside the task, so every retry reuses the same
        // controller.
        Callable<String> task = new Callable<String>() {
            @Override
            public String call() throws ResourceRequestException {
                logger.debug("Retry to get bios attributes of {}", bmcInfo.getIp());
                return controller.getBiosConfig();
            }
        };

        RetryableTaskBuilder builder = new RetryableTaskBuilder();
        RetryableTask<String> retryableTask = builder.addRetryableException(FieldNotFoundException.class)
                .setRetryAttempt(retryAttempt).setSleepTimes(new long[]{redfishRetrySleepTime}).build(task);
        return retryableTask.call();
    }

    private BiosResourceController getBiosController(BmcInfo bmcInfo) {
        return redfishResourceControllerProvider.provide(BiosResourceController.class, createRedfishBMCConfig(bmcInfo));
    }

    private RegistryResourceController getRegistryController(BmcInfo bmcInfo) {
        return redfishResourceControllerProvider.provide(RegistryResourceController.class, createRedfishBMCConfig(bmcInfo));
    }

    /**
     * Always targets Redfish with the BMC IP, user and password; used for both the bios and
     * registry controllers.
     */
    private BmcInterfaceConfig createRedfishBMCConfig(BmcInfo bmcInfo) {
        return BmcInterfaceConfig.custom().withIp(bmcInfo.getIp()).withId(bmcInfo.getUser())
                .withPasswd(bmcInfo.getPasswd()).withProtocol(BmcProtocol.REDFISH).build();
    }
}
