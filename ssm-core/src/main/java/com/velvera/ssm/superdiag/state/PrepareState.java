/*
 * Packs the diagnostic ISO and points the job at it. The ISO argument is built from the job's
 * selected components and web login details, with a per-task image directory under the ISO
 * resource path. The image store packs the ISO, and the job records its path and a download URL
 * derived from the base URL. The job then moves to HttpBootState in the HTTPBOOT stage. If packing
 * throws, the job switches to a FailedRecoverState with revert disabled.
 */
package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.superdiag.JobStateFactory;
import com.velvera.ssm.superdiag.SuperDiagArgument;
import com.velvera.ssm.superdiag.SuperDiagJobImpl;
import com.velvera.ssm.superdiag.SuperDiagStage;
import com.velvera.ssm.superdiag.enums.SuperDiagEnum;
import com.velvera.ssm.superdiag.iso.SuperDiagIsoArgument;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ability:
 * 1. Pack the diagnostic ISO for the selected components.
 * 2. Set next state to HttpBoot
 * 
 *
 */
public class PrepareState implements JobState {

    private static Logger logger = LoggerFactory.getLogger(PrepareState.class);

    private static final String REST_PATH = "/api";

    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        SuperDiagArgument diagArg = job.getDiagArgument();
        JobStateFactory factory = SuperDiagJobImpl.getJobStateFactory();
        Path isoPath;
        logger.info("IP : {}, Prepare iso.", job.getDiagArgument().getIp());

        // The image work directory is the ISO resource path plus the task id, e.g. resource path R
        // and task id 7 give R/7.
        SuperDiagIsoArgument isoArgs = createIsoArg(diagArg, job.getWorkingDir(), 
                Paths.get(diagArg.getIsoResourcePath(), String.valueOf(job.getTaskId())));
        
        isoPath = null;
        // Any exception from packing is caught. The pack path then stays unset, so a later
        // removeImage has nothing to delete.
        try {
            isoPath = job.getSuperDiagImageStore().packSuperDiagImage(isoArgs);
            logger.debug("isoPath = {}", isoPath);
        } catch (Exception e) {
            logger.warn("", e);
            JobState failedRecoverState = createFailedStateWithoutRecover(factory);
            job.setState(failedRecoverState);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Failed to pack the diagnostic ISO.");
        }
        // The path is stored first because the URL below is derived from it.
        job.setPackImagePath(isoPath);
        job.setIsoUrl(getIsoUrl(diagArg, isoPath));

        job.changeStage(SuperDiagStage.HTTPBOOT);
        job.setState(factory.create(HttpBootState.class));
        return new PluginStateImpl(ExitCodeEnum.OK, "Prepare to start the diagnostic successfully.");
    }

    // base URL without the REST path, followed by the last two elements of the ISO path
    private String getIsoUrl(SuperDiagArgument diagArg, Path isoPath) {
        // Every "/api" substring is removed from the base URL, and the last two path names are
        // appended with backslashes turned into slashes. For example, an ISO at R/7/diag.iso gives
        // base + "/7/diag.iso". A path with fewer than two names makes subpath throw
        // IllegalArgumentException.
        String url = diagArg.getWebInfo().getBaseUrl();
        String base = url.replace(REST_PATH, "");
        String subPath = isoPath.subpath(isoPath.getNameCount() - 2, isoPath.getNameCount()).toString().replaceAll("\\\\", "/");
        String isoFileUrl = StringUtil.apendStrings(base, "/", subPath);
        logger.debug("isoURL = {}", isoFileUrl);
        return isoFileUrl;
    }

    private SuperDiagIsoArgument createIsoArg(SuperDiagArgument diagArg, Path jobWoekDir, Path imageWorkDir) {
        SuperDiagIsoArgument isoArgs = new SuperDiagIsoArgument();
        isoArgs.setJobWorkDir(jobWoekDir);
        isoArgs.setImageWorkDir(imageWorkDir);
        // Component names for which parseString returns null are dropped, so the ISO only gets the
        // recognised components.
        List<SuperDiagEnum> enums = convertCompToEnum(diagArg.getDiagComps());
        enums.forEach((e) -> isoArgs.addComponent(e));
        SuperDiagArgument.WebInfo webInfo = diagArg.getWebInfo();
        isoArgs.setBaseUrl(webInfo.getBaseUrl());
        isoArgs.setHostOid(webInfo.getHostOid());
        isoArgs.setAccount(webInfo.getAccount());
        isoArgs.setPasswd(webInfo.getPasswd());
        return isoArgs;
    }

    private List<SuperDiagEnum> convertCompToEnum(List<String> comps) {
        return comps.stream().map((c) -> SuperDiagEnum.parseString(c)).filter((e) -> e != null)
                .collect(Collectors.toList());
    }
    
    /**
     * Same guard as in PrecheckState: setDoRevert(false) applies only when the factory returns a
     * FailedRecoverState.
     */
    private JobState createFailedStateWithoutRecover(JobStateFactory factory) {
        JobState failedRecoverState = factory.create(FailedRecoverState.class);
        if (failedRecoverState instanceof FailedRecoverState) {
            ((FailedRecoverState)failedRecoverState).setDoRevert(false);
        }
        return failedRecoverState;
    }
}
