/*
 * Contract for one diagnostic job. It is a progress-reporting task that returns an IPluginState,
 * exposes its task ID, host name, BMC address, working directory and working name, and accepts
 * progress text and result beans while it runs. It can also pack its working directory into a zip
 * stream.
 */
package com.velvera.ssm.superdiag;

import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.tasks.IProgressCallable;
import com.velvera.ssm.tasks.IProgressResult;
import com.velvera.ssm.tasks.IStage;
import com.velvera.ssm.tasks.ITaskEvent;
import com.velvera.ssm.tasks.ITaskIdAware;

import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Optional;

public interface SuperDiagJob extends IProgressResult, ITaskEvent, IProgressCallable<IPluginState>, ITaskIdAware {
    long getTaskId();

    String getHostName();

    String getBmcAddress();

    int getJobResultExitCode();

    Path getWorkingDir();

    String getWorkingName();

    IStage getStage();

    void updateJobProgress(String progress);

    /**
     * A failure while handling the result surfaces as an unchecked IOException rather than a
     * checked one.
     */
    void updateJobResult(DiagResultBean diagResultBean) throws UncheckedIOException;

    Optional<InputStream> zipWorkingDir(final String zipFileName);
}
