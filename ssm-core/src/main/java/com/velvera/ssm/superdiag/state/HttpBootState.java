/*
 * Switches the target to boot the diagnostic image over HTTP. It clones the job's BIOS
 * configuration under a new path, enables HTTP boot pointing at the job's ISO URL, pushes the
 * changed configuration through the BIOS controller, and asks the server for a graceful power
 * reset over IPMI. Any failing step sends the job to FailedRecoverState with CRITICAL and stops.
 * Only after all steps succeed does the stage become HTTPBOOT and the next state
 * PreDiagnosticState.
 */
package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.ipmi.SsmIPMIProvider;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.bioscfg.BiosConfig;
import com.velvera.ssm.plugin.bioscfg.BiosConfigController;
import com.velvera.ssm.plugin.bioscfg.BmcInfo;
import com.velvera.ssm.superdiag.JobStateFactory;
import com.velvera.ssm.superdiag.SuperDiagArgument;
import com.velvera.ssm.superdiag.SuperDiagJobImpl;
import com.velvera.ssm.superdiag.SuperDiagStage;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpBootState implements JobState {
    private static Logger logger = LoggerFactory.getLogger(HttpBootState.class);
    /**
     * The controller and IPMI provider are static, so they are shared by every instance, and the
     * setters below replace them for all of them.
     */
    private static BiosConfigController controller = BiosConfigController.get();
    private static SsmIPMIProvider ssmIpmiProvider = SsmIPMIProvider.get();
    private static String POSTFIX_CONFIG_NAME = "_httpboot";

    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        JobStateFactory factory = SuperDiagJobImpl.getJobStateFactory();
        final SuperDiagArgument diagArg = job.getDiagArgument();
        logger.info("IP : {}, Try to boot from http.", diagArg.getIp());
        final Path oriCfgPath = job.getBiosCfg().getConfigPath();
        // The modified configuration gets its own path in the same directory as the original: the
        // escaped IP followed by _httpboot.
        final Path newCfgPath = oriCfgPath.resolveSibling(FileUtil.escapeFileName(diagArg.getIp()) + POSTFIX_CONFIG_NAME);
        final BiosConfig biosCfg = job.getBiosCfg().clone(newCfgPath);
        try {
            // A static flag on SuperDiagJobImpl chooses the IPv4 or IPv6 form of the HTTP boot
            // setting.
            if (SuperDiagJobImpl.isUseIPv4()) {
                biosCfg.applyHttpBoot(job.getIsoUrl());
            } else {
                biosCfg.applyHttpBootV6(job.getIsoUrl());
            }
        } catch (UnhandledException ex) {
            job.setState(factory.create(FailedRecoverState.class));
            String msg = "Failed to enable HTTP Boot in BIOS.";
            logger.info("IP : {}, {}, ex:{}", diagArg.getIp(), msg, ex.getMessage());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }

        final BmcInfo bmcInfo = new BmcInfo(diagArg.getIp(), diagArg.getId(), diagArg.getPasswd());
        // The controller reports failure through the exit code rather than by throwing. Its
        // detailed summary is only logged, and the caller gets a generic message.
        final IPluginState changeBiosState = controller.changeBiosConfig(bmcInfo, biosCfg,
                                                                         job.getWorkingDir().toString(),
                                                                         diagArg.getProtocol());
        if (changeBiosState.getExitCode() != ExitCodeEnum.OK) {
            job.setState(factory.create(FailedRecoverState.class));
            String msg = "Failed to change the boot mode to HTTP Boot.";
            logger.info("IP : {}, {}", diagArg.getIp(), changeBiosState.getSummary());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }

        BmcInterfaceConfig config = BmcInterfaceConfig.custom()
                                                      .withIp(diagArg.getIp())
                                                      .withId(diagArg.getId())
                                                      .withPasswd(diagArg.getPasswd())
                                                      .withProtocol(diagArg.getProtocol())
                                                      .build();
        // The IPMI client uses the same IP, credentials and protocol as the BIOS change.
        SsmIPMI ssmipmi = ssmIpmiProvider.provide(config);
        try{
            // The reset reboots the server so that it can start from the newly enabled HTTP boot;
            // a rejected command sends the job to recovery.
            ssmipmi.gracefulPowerReset();
        } catch (BMCCommandRequestException e) {
            job.setState(factory.create(FailedRecoverState.class));
            String msg = "Failed to reboot the system.";
            logger.info("IP : {}, {}, ex:{}", diagArg.getIp(), msg, e.getMessage());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }

        // The stage and state advance only after the reset request returns without an exception.
        job.changeStage(SuperDiagStage.HTTPBOOT);
        job.setState(factory.create(PreDiagnosticState.class));
        String msg = "Enables HTTP Boot in BIOS successfully.";
        logger.info("IP : {}, {}", diagArg.getIp(), msg);
        return new PluginStateImpl(ExitCodeEnum.OK, msg);
    }

    /**
     * Replaces the provider used by all HttpBootState instances, including ones already created.
     */
    public static void setSsmIpmiProvider(SsmIPMIProvider provider) {
        HttpBootState.ssmIpmiProvider = provider;
    }

    /**
     * Replaces the shared BIOS controller for every instance in the same way.
     */
    public static void setController(BiosConfigController controller) {
        HttpBootState.controller = controller;
    }
}
