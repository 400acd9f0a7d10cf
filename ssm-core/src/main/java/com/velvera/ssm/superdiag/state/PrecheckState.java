/*
 * Checks that a diagnostic can start on the target host. It first asks the BMC through IPMI
 * whether the host is powered on. It then downloads the BIOS configuration through the controller,
 * clones it under an IP-based name, and requires HTTP Boot support and UEFI boot mode on that
 * clone. On success the clone is stored on the job, where JobRecoverState later uses it as the
 * reference for removing HTTP Boot, and the job moves to PrepareState and the PREPARE stage. A
 * host that is down or a failed power query returns CRITICAL without changing the job's state. A
 * later failure switches the job to a FailedRecoverState whose revert is turned off, since nothing
 * has been applied to the BIOS at that point.
 */
package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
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

/**
 * Ability:
 * 1. Check that the target host is powered on
 * 2. Get the current BIOS configurations from BMC and keep a copy of them
 * 3. Check HTTP Boot support and UEFI boot mode
 * 4. Set the next state to Prepare
 * 
 *
 */
public class PrecheckState implements JobState {
    private static Logger logger = LoggerFactory.getLogger(PrecheckState.class);
    /**
     * Static and separate from JobRecoverState's controller; setController replaces it for all
     * PrecheckState instances.
     */
    private static BiosConfigController controller = BiosConfigController.get();
    private static String POSTFIX_CONFIG_NAME = "_ori";
    private static SsmIPMIProvider ssmIpmiProvider = SsmIPMIProvider.get();
    private static final String MSG_UNSUPPORT_BOOT_MODE = "Running the diagnostic while the Legacy or Dual Boot Mode is enabled in BIOS is not allowed." + System.lineSeparator() + "Select UEFI Boot instead.";
    private static final String MSG_PRECHECK_OK = "The prerequisite check for the diagnostic was performed successfully.";
    
    /**
     * Prechecking job to get bios config from the server.
     * 1. Check that the host is powered on.
     * 2. Download the current BIOS configurations.
     * 2-1. Check boot from the HTTP Boot support
     * 2-2. Check that the BIOS boot mode is UEFI
     */
    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        // Fetched on each call, so a factory swapped on SuperDiagJobImpl is picked up by the next
        // run.
        JobStateFactory factory = SuperDiagJobImpl.getJobStateFactory();
        SuperDiagArgument diagArg = job.getDiagArgument();
        logger.info("IP : {}, Start prechecking.", diagArg.getIp());

        // Download configurations from server
        BmcInfo bmcInfo = new BmcInfo(diagArg.getIp(), diagArg.getId(), diagArg.getPasswd());
        BiosConfig biosCfg = null;
        
        BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp(diagArg.getIp()).withId(diagArg.getId())
                .withPasswd(diagArg.getPasswd()).withProtocol(diagArg.getProtocol()).build();
        SsmIPMI ssmipmi = ssmIpmiProvider.provide(config);

        // Failures in this block return CRITICAL but leave the current state on the job.
        try {
            if(!ssmipmi.isSystemWorking()) {
                logger.info("IP : {} , Host is down.", diagArg.getIp());
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Failed to start the diagnostic. Please power on the target host.");
            }
        }
        catch(BMCCommandRequestException e) {
            logger.info("IP : {} , Pre Check with Exception : {}.", diagArg.getIp(), e.getStackTrace());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }

        // Any exception here, including one from the copy step, is reported as a failure to get
        // the configuration.
        try {
            BiosConfig oriCfg = controller.
                    getBiosConfig(bmcInfo, job.getWorkingDir().toString(),diagArg.getProtocol());

            // backup bios config
            biosCfg = copyBiosConfig(oriCfg, diagArg.getIp());

        } catch (Exception e) {
            logger.warn("{}", e.getMessage(), e);
            JobState failedRecoverState = createFailedStateWithoutRecover(factory);
            job.setState(failedRecoverState);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, StringUtil.apendStrings("Failed to get current BIOS configurations from ", diagArg.getIp(), "."));
        }
        
        // Both checks read the copy, so they see exactly the configuration saved as the backup.
        if (!biosCfg.supportHttpBoot()) {
            JobState failedRecoverState = createFailedStateWithoutRecover(factory);
            job.setState(failedRecoverState);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, 
                    StringUtil.apendStrings(diagArg.getIp(), " does not support system diagnostics."));
        }
        
        // Any boot mode other than UEFI is rejected, and the actual mode is logged for diagnosis.
        if(biosCfg.getBootMode() != BiosConfig.BootMode.UEFI) {
            logger.warn("BIOS boot mode is {}", biosCfg.getBootMode());
            JobState failedRecoverState = createFailedStateWithoutRecover(factory);
            job.setState(failedRecoverState);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, MSG_UNSUPPORT_BOOT_MODE);
        }

        // The backup is stored before the state changes, so that later states, and recovery
        // through job.getBiosCfg, find it on the job.
        job.setBiosCfg(biosCfg);
        job.setState(factory.create(PrepareState.class));
        job.changeStage(SuperDiagStage.PREPARE);
        logger.info("IP : {}, Precheck successfully.", diagArg.getIp());
        return new PluginStateImpl(ExitCodeEnum.OK, MSG_PRECHECK_OK);
    }
    
    /**
     * Revert is disabled only when the factory actually returns a FailedRecoverState; any other
     * JobState is returned as is.
     */
    private JobState createFailedStateWithoutRecover(JobStateFactory factory) {
        JobState failedRecoverState = factory.create(FailedRecoverState.class);
        if (failedRecoverState instanceof FailedRecoverState) {
            ((FailedRecoverState)failedRecoverState).setDoRevert(false);
        }
        return failedRecoverState;
    }
    
    public static void setController(BiosConfigController controller) {
        PrecheckState.controller = controller;
    }

    /**
     * For an escaped IP E, the clone is bound to a file named E_ori in the same directory as the
     * downloaded configuration.
     */
    private BiosConfig copyBiosConfig(BiosConfig oriBiosCfg, String ip) {
        BiosConfig copyCfg = null;
        Path oriCfgPath = oriBiosCfg.getConfigPath();
        Path newCfgPath = oriCfgPath.resolveSibling(FileUtil.escapeFileName(ip) + POSTFIX_CONFIG_NAME);
        copyCfg = oriBiosCfg.clone(newCfgPath);
        return copyCfg;
    }
    
    public static void setSsmIpmiProvider(SsmIPMIProvider provider) {
        ssmIpmiProvider = provider;
    }
}
