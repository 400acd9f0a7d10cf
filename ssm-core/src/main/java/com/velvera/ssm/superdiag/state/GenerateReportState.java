/*
 * Copies the report and debug files produced by the diagnostic into the job's working directory
 * under fixed names, releases the result bean's resources, and then hands the job to
 * CompleteRecoverState. I/O failures are rethrown unchecked out of execute, so the state switch
 * and the OK summary happen only after both copies and the cleanup succeed.
 */
package com.velvera.ssm.superdiag.state;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.superdiag.DiagResultBean;
import com.velvera.ssm.superdiag.JobStateFactory;
import com.velvera.ssm.superdiag.SuperDiagJobImpl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateReportState implements JobState {
    private static Logger logger = LoggerFactory.getLogger(GenerateReportState.class);

    @Override
    public IPluginState execute(SuperDiagJobImpl job) {
        JobStateFactory factory = SuperDiagJobImpl.getJobStateFactory();
        logger.info("IP : {}, Start generating report.", job.getDiagArgument().getIp());
        // If an UncheckedIOException propagates from here, this method does not change the job's
        // state.
        handleDiagResult(job);
        job.setState(factory.create(CompleteRecoverState.class));
        return new PluginStateImpl(ExitCodeEnum.OK, "Generated the report successfully.");
    }

    private void handleDiagResult(SuperDiagJobImpl job) throws UncheckedIOException {
        final DiagResultBean diagResultBean = job.getDiagResultBean();
        final File reportFile = diagResultBean.getReportFile();
        final File debugFile = diagResultBean.getDebugFile();

        writeFileToWorkingDir(job, reportFile, "DiagnosticReport.html");
        writeFileToWorkingDir(job, debugFile, "DiagnosticDebug.ref");

        // Cleanup runs only after both copies; a failed copy throws first and skips it.
        try {
            diagResultBean.clearResource();
        } catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }

    private void writeFileToWorkingDir(SuperDiagJobImpl job, File file, String fileName) throws UncheckedIOException {
        // A null file is skipped silently, so a result without a debug file still completes.
        if (file == null || fileName == null || fileName.isEmpty()) {
            return;
        }

        final String workingDir = job.getWorkingDir().toString();
        // For example, a working directory /w gives /w/DiagnosticReport.html on a system whose
        // separator is "/".
        final String fullPath = workingDir + File.separator + fileName;

        writeFile(file, fullPath);
    }

    private void writeFile(File file, String path) throws UncheckedIOException {
        File outputFile = new File(path);

        try {
            FileUtil.copyFile(file, outputFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e.getMessage(), e);
        }
    }
}
