/*
 * Base for operations against a BMC that run as progress-reporting callables with no result value.
 * call() resolves a per-BMC log file in the workspace and delegates the real work to callInternal.
 * On failure it writes the accumulated log to that file, records summary text and rethrows as
 * BmcOperationImplementorException carrying a one-line message. cleanup runs afterwards in every
 * case, and setWorkspacePath must be called before call().
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.BmcCmdRequestExceptionMapper;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.tasks.IProgressCallable;

import java.nio.file.Path;
import java.util.Objects;

import org.apache.logging.log4j.util.Strings;

public abstract class AbstractBmcOperationImplementor implements IProgressCallable<Void> {
    /**
     * Set through setWorkspacePath. call() resolves fileName against it before the try block, so a
     * null path fails before any logging or cleanup.
     */
    protected Path workspacePath;
    protected final String commandName;
    protected final BmcInterfaceConfig bmcConfig;
    protected final String logPrefix;
    
    protected String fileName;
    /**
     * mSummary collects short texts for getSummary; logBuilder accumulates the detailed log that
     * the failure paths write to the file.
     */
    protected StringBuilder mSummary;
    protected StringBuilder logBuilder;

    protected AbstractBmcOperationImplementor(BmcInterfaceConfig bmcConfig, String commandName, String logPrefix) {
        this.commandName = commandName;
        this.mSummary = new StringBuilder();
        this.logBuilder = new StringBuilder();
        this.logPrefix = logPrefix;
        this.bmcConfig = bmcConfig;

        // This call runs from the constructor, so an override executes before subclass fields are
        // initialized and should rely only on logPrefix and bmcConfig, which are assigned above.
        setupFileName();
    }

    @Override
    public Void call() throws Exception {
        Path filePath = this.workspacePath.resolve(fileName);
        try {
            callInternal(filePath);
        } catch (ResourceRequestException ex) {
            appendCommandNameIfEmpty(this.logBuilder);
            // Converts the REST-level error into a BMC command error using this BMC's config, so
            // it gets the same logging and message handling as the next catch.
            BMCCommandRequestException bmcCmdException = BmcCmdRequestExceptionMapper.map(this.bmcConfig, ex);
            CallableTaskUtil.logForErrorMsg(this.logBuilder, bmcCmdException);
            CallableTaskUtil.logToFile(filePath, this.logBuilder);
            String oneLineSolutionMsg = processForSummaryAndErrorMsg(bmcCmdException);
            throw new BmcOperationImplementorException(bmcCmdException, oneLineSolutionMsg);
        } catch (BMCCommandRequestException e) {
            appendCommandNameIfEmpty(this.logBuilder);
            CallableTaskUtil.logForErrorMsg(this.logBuilder, e);
            CallableTaskUtil.logToFile(filePath, this.logBuilder);
            String oneLineSolutionMsg = processForSummaryAndErrorMsg(e);
            throw new BmcOperationImplementorException(e, oneLineSolutionMsg);
        } catch (Exception e) {
            appendCommandNameIfEmpty(this.logBuilder);
            CallableTaskUtil.logForErrorMsg(this.logBuilder, e);
            CallableTaskUtil.logToFile(filePath, this.logBuilder);
            throw new BmcOperationImplementorException(e, e.getMessage());
        } finally {
            // Runs after the log file has been written on each failure path, and also on success,
            // where this class writes no log file itself.
            cleanup(filePath);
        }

        return null;
    }

    private String processForSummaryAndErrorMsg(BMCCommandRequestException bmcCmdException) {
        String errorMsg = bmcCmdException.getMessage();
        String oneLineSolutionMsg = BmcExceptionCoverter.convertBmcExceptionToOneLineMsg(bmcCmdException);
        // If the one-line text equals the raw message, nothing is added to the summary. If they
        // differ, the raw message goes into the summary and the one-line text becomes the thrown
        // exception's message.
        if (!Objects.equals(errorMsg, oneLineSolutionMsg)) {
            appendSummary(errorMsg);
        }
        return oneLineSolutionMsg;
    }

    /**
     * You need to implement the real do something in this function. The variable filePath
     * is a logging file path.
     * 
     * @param filePath logging file path.
     * @throws Exception Fail to run bmc command. The exception will be data for Error Message. 
     */
    protected abstract void callInternal(Path filePath) throws Exception;

    /**
     * Cleans up after the call; runs whether or not the call succeeded.
     * 
     * @param filePath logging file path
     */
    protected abstract void cleanup(Path filePath);
    
    /**
     * Setup fileName is a logging file name. If you have any naming rule replace
     * this function to implement new or inherit origin.
     */
    protected void setupFileName() {
        // Produces "<logPrefix>.<escaped IP>", so each BMC gets its own log file for a given
        // prefix.
        fileName = String.format("%s.%s", this.logPrefix, FileUtil.escapeFileName(this.bmcConfig.getIp()));
    }

    @Override
    public void setWorkspacePath(Path workspacePath) {
        this.workspacePath = workspacePath;
    }

    @Override
    public Path getWorkspacePath() {
        return workspacePath;
    }

    public void appendSummary(String msg) {
        this.mSummary.append(msg).append(System.lineSeparator());
    }

    @Override
    public String getSummary() {
        return this.mSummary.toString();
    }

    private void appendCommandNameIfEmpty(StringBuilder log) {
        // Writes the ">>> commandName" header only when nothing has been logged yet, so a log that
        // callInternal has already started keeps its own opening.
        if (Strings.isEmpty(log.toString())) {
            CallableTaskUtil.logTaskInfomation(log, "", ">>> " + this.commandName);
        }
    }

}
