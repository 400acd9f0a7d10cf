/*
 * Recovers a diagnostic job in a fixed order. It first appends a version and exit-code summary to
 * Diag.log in the job's working directory. It then downloads the current BIOS configuration from
 * the BMC, clones it, and strips the HTTP Boot settings from the clone, using the configuration
 * that PrecheckState stored on the job as the reference. Finally it applies the clone and resets
 * the host through IPMI. A failing step returns CRITICAL and stops the sequence, and only a failed
 * reset also moves the job to FailedRecoverState. The controller and IPMI provider are static, so
 * the setters replace them for every instance of every subclass.
 */
package com.velvera.ssm.superdiag.state;

import com.google.common.collect.Maps;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.Cleaner;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base state for recovering a job. The job writes debug information to a log in its working
 * directory, removes the HTTP Boot settings from the BIOS configuration, applies it and resets the host.
 *
 */
public abstract class JobRecoverState implements JobState{
    private static Logger logger = LoggerFactory.getLogger(JobRecoverState.class);
    /**
     * Assigned again at the start of each execute call, so it is set by the time the reset-failure
     * branch uses it.
     */
    protected JobStateFactory factory;
    /**
     * Suffixes appended to the escaped IP to name the two sibling configuration files made by
     * copyBiosConfig.
     */
    protected static String POSTFIX_CONFIG_NAME_ORI = "_revert_ori";
    protected static String POSTFIX_CONFIG_NAME_APPLY = "_revert_apply";
    protected static BiosConfigController controller = BiosConfigController.get();
    protected static SsmIPMIProvider ssmIpmiProvider = SsmIPMIProvider.get();
    
    /**
     * Protected so a subclass can change how the current configuration is fetched; the base
     * version forwards to the shared controller.
     */
    protected BiosConfig getBiosConfig(BmcInfo bmcInfo, String workingDir, BmcProtocol protocol) {
        return controller.getBiosConfig(bmcInfo, workingDir, protocol, 20);
    }
    
    protected IPluginState recoverBiosConfig(BmcInfo bmcInfo, BiosConfig biosConfig, String workingDir, BmcProtocol protocol) {
        return controller.changeBiosConfig(bmcInfo, biosConfig, workingDir, protocol);
    }
    
    /**
     * Deletes the ISO recorded by PrepareState; when packing failed or never ran, the path is null
     * and nothing is deleted.
     */
    protected void removeImage(SuperDiagJobImpl job) {
        if (job.getPackImagePath() != null) {
            String isoPath = job.getPackImagePath().toString();
            FileUtil.deleteEx(isoPath);
        }
    }
    
    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        factory = SuperDiagJobImpl.getJobStateFactory();
        SuperDiagArgument diagArg = job.getDiagArgument();
        BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp(diagArg.getIp()).withId(diagArg.getId())
                .withPasswd(diagArg.getPasswd()).withProtocol(diagArg.getProtocol()).build();
        SsmIPMI ssmipmi = ssmIpmiProvider.provide(config);
        // Runs before any BIOS work. An I/O failure here leaves execute as an
        // UncheckedIOException, because only UnhandledException is caught below.
        writeDebugLogToWorkingDir(job, ssmipmi);
        
        BmcInfo bmcInfo = new BmcInfo(diagArg.getIp(), diagArg.getId(), diagArg.getPasswd());
        BiosConfig cloneBiosCfg = null;
        // This is the precheck backup. It serves as the reference for the HTTP Boot removal and is
        // not the configuration that gets applied.
        BiosConfig oriBiosCfg = job.getBiosCfg();
        try {
            BiosConfig currentBiosCfg = getBiosConfig(bmcInfo, job.getWorkingDir().toString(), diagArg.getProtocol());
            // For an escaped IP E, the first clone sits beside the downloaded file as E_revert_ori
            // and the second as E_revert_apply; only the second is modified and applied.
            BiosConfig beforeRevertCfg = copyBiosConfig(currentBiosCfg, diagArg.getIp(), POSTFIX_CONFIG_NAME_ORI);
            cloneBiosCfg = copyBiosConfig(beforeRevertCfg, diagArg.getIp(), POSTFIX_CONFIG_NAME_APPLY);
            if(SuperDiagJobImpl.isUseIPv4()) {
                cloneBiosCfg.applyDeleteHttpBoot(oriBiosCfg);
            }
            else {
                cloneBiosCfg.applyDeleteHttpBootV6(oriBiosCfg);
            }
        }
        catch(UnhandledException ex) {
            String msg = "Failed to remove HTTP Boot in BIOS.";
            logger.error("IP : {}, {}, \nex:{}", diagArg.getIp(), msg, ex.getMessage());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
        
        // revert BIOS setting
        IPluginState state = recoverBiosConfig(bmcInfo, cloneBiosCfg, job.getWorkingDir().toString(), diagArg.getProtocol());
        // Any exit code other than CRITICAL lets recovery continue to the reset.
        if (state.getExitCode() == ExitCodeEnum.CRITICAL) {
            String msg = state.getSummary();
            logger.error("IP : {}, {}", diagArg.getIp(), msg);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
        
        // restart host
        try {
            // The reset comes after the changed configuration has been applied. A BMC request
            // failure hands the job to FailedRecoverState.
            ssmipmi.reset();
        } catch (BMCCommandRequestException e) {
            job.setState(factory.create(FailedRecoverState.class));
            String msg = "Failed to reboot the system.";
            logger.error("IP : {}, {}, \nex:{}", diagArg.getIp(), msg, e.getMessage());
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, msg);
        }
        
        String msg = "Restored the BIOS configurations successfully.";
        return new PluginStateImpl(ExitCodeEnum.OK, msg);
    }
    
    private BiosConfig copyBiosConfig(BiosConfig oriBiosCfg, String ip, String postFixName) {
        BiosConfig copyCfg = null;
        Path oriCfgPath = oriBiosCfg.getConfigPath();
        Path newCfgPath = oriCfgPath.resolveSibling(FileUtil.escapeFileName(ip) + postFixName);
        copyCfg = oriBiosCfg.clone(newCfgPath);
        return copyCfg;
    }
    
    public static void setController(BiosConfigController aController) {
        controller = aController;
    }
    
    public static void setSsmIpmiProvider(SsmIPMIProvider provider) {
        ssmIpmiProvider = provider;
    }

    /**
     * The exit code is written as "null" both when no result bean exists and when the bean holds
     * no exit code. The LinkedHashMap keeps insertion order, so lines appear as exit code,
     * SuperDiag version, BIOS version, BMC version.
     */
    private void writeDebugLogToWorkingDir(SuperDiagJobImpl job, SsmIPMI ssmipmi) throws UncheckedIOException {
        Map<String, String> debugParams = Maps.newLinkedHashMap();
        String exitCodeStr = "null";
        if(job.getDiagResultBean() != null) {
            Integer exitCode = job.getDiagResultBean().getExitCode();
            exitCodeStr = String.valueOf(exitCode);
        }
        String workingDir = job.getWorkingDir().toString();
        String fullPath = workingDir + File.separator + "Diag.log";
        
        debugParams.put("Exit code", exitCodeStr);
        debugParams.put("SuperDiag version", job.getSuperDiagImageStore().getImageVersion());
        debugParams.put("BIOS version", ssmipmi.getBIOSVer());
        debugParams.put("BMC version", ssmipmi.getFirmwareVer());
        
        String context = makeDebugLogContent(debugParams);
        writeDebugLog(context, fullPath);
    }

    /**
     * Each entry becomes one "key : value" line ending in the platform line separator, e.g. "Exit
     * code : 0".
     */
    private String makeDebugLogContent(Map<String, String> debugParams) {
        StringBuilder content = new StringBuilder();
        debugParams.forEach((key, value) -> {
            content.append(key).append(" : ").append(value).append(System.lineSeparator());
        });
        
        return content.toString();
    }
    
    /**
     * A missing file is created from the byte stream; an existing file gets the same UTF-8 text
     * appended, so each recovery adds another block. IOException is rethrown unchecked with the
     * same message.
     */
    private void writeDebugLog(String context, String path) throws UncheckedIOException {
        File outputFile = new File(path);
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(context.getBytes(StandardCharsets.UTF_8));
            if (!outputFile.exists()) {
                FileUtils.copyInputStreamToFile(is, outputFile);
            } else {
                FileUtils.writeStringToFile(outputFile, context, StandardCharsets.UTF_8, true);
            }
        }catch(IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }finally {
            Cleaner.close(is);
        }
    }
}
