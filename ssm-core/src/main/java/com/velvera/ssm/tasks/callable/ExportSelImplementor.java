/*
 * Exports a BMC's system event log to a file and reports that file as a task artifact. The
 * constructor records the inherited file name as the only artifact name. callInternal writes a
 * title to the inherited log and summary builders, gets a SEL-entries command from the command
 * provider and reads the entries over the BMC configuration. It then hands them to
 * SelEventLogToFile to write at the given path and marks progress complete. cleanup adds the log
 * file path to the artifact list.
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BmcExceptionCoverter;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.sel.GetSELEntriesCommand;
import com.velvera.ssm.bmc.utilities.SelEventLogToFile;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.tasks.TaskArtifactAware;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ExportSelImplementor extends
        AbstractBmcOperationImplementor implements TaskArtifactAware {
    private final BMCCommandProvider cmdProvider;
    private final SelEventLogToFile eventLogToFile;

    /**
     * Starts empty and gains one entry per cleanup call. getArtifactPaths returns this same list,
     * so a caller holding it sees later additions.
     */
    private List<Path> artifactPath;
    /**
     * Filled once in the constructor with the fileName value the superclass holds at that moment;
     * nothing else in this class changes it.
     */
    private List<String> artifactNames;
    /**
     * Stays 0 unless callInternal gets past the file export, so a failed run never reports 100.
     */
    private int percentage;
    static final String LOG_PREFIX = "BmcSel";

    static final String COMMAN_NAME = "Export BMC SEL";
    static final String EXPORT_BMC_SEL_TITLE = ">>> Export BMC SEL";
    static final String EXPORT_BMC_SEL_SUCCESS = "Export BMC SEL successfully.";

    public ExportSelImplementor(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig, SelEventLogToFile eventLogToFile) {
        super(bmcConfig, COMMAN_NAME, LOG_PREFIX);
        this.cmdProvider = cmdProvider;
        this.eventLogToFile = eventLogToFile;
        this.artifactPath = new ArrayList<>();
        this.artifactNames = new ArrayList<>();
        artifactNames.add(fileName);
    }

    /**
     * Asks the provider for a GetSELEntriesCommand, passing a fresh ErrorCollector so failures
     * during creation can be read back. If no command comes back, an UnhandledException is thrown
     * instead of returning null.
     */
    private GetSELEntriesCommand createCommand() {
        ErrorCollector errorCollector = new ErrorCollector();
        Optional<GetSELEntriesCommand> getSELEntriesCommandOpt = cmdProvider.createCommand(bmcConfig, GetSELEntriesCommand.class, errorCollector);
        if (getSELEntriesCommandOpt.isPresent()) {
            return getSELEntriesCommandOpt.get();
        } else {
            StringBuilder errorMsg = new StringBuilder();
            List<Throwable> exceptions = errorCollector.getExceptions();
            // The first collected exception's own message goes first, when there is one; with no
            // collected exceptions only the converted one-line text is appended.
            if (!exceptions.isEmpty()) {
                appendMsg(errorMsg, exceptions.get(0).getMessage());
            }
            appendMsg(errorMsg, BmcExceptionCoverter.convertBmcExceptionsToOneLineMsg(exceptions));
            throw new UnhandledException(errorMsg.toString());
        }

    }

    @Override
    protected void callInternal(Path filePath) throws Exception {
        CallableTaskUtil.logTaskInfomationForMultiStringBuidler(null, EXPORT_BMC_SEL_TITLE, logBuilder, mSummary);
        GetSELEntriesCommand getSELEntriesCommand = createCommand();
        // The configuration is set on the command as well as being passed to the provider, before
        // any entries are read.
        getSELEntriesCommand.setBMCInterfaceConfig(bmcConfig);
        List<SELRecordBean> logs = getSELEntriesCommand.getSELEntries();
        eventLogToFile.execute(logs, filePath);
        // Reached only when reading and writing both returned without throwing.
        percentage = 100;
        CallableTaskUtil.logTaskInfomation(mSummary, EXPORT_BMC_SEL_SUCCESS, null);
    }

    @Override
    protected void cleanup(Path logFilePath) {
        // Each call appends, so calling cleanup twice lists the same path twice.
        artifactPath.add(logFilePath);
    }

    @Override
    public List<Path> getArtifactPaths() {
        return artifactPath;
    }

    @Override
    public List<String> getArtifactNames() {
        return artifactNames;
    }

    public int getPercentage() {
        return percentage;
    }

    private void appendMsg(StringBuilder builder, String message) {
        builder.append(message).append(System.lineSeparator());
    }

}
