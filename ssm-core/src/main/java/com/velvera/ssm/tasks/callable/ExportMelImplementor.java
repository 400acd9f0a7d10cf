/*
 * Exports the BMC MEL to a file: callInternal fetches every MEL record through a
 * GetMELEntriesCommand from the command provider and hands them to MelToFile for the path it is
 * given. Progress goes to logBuilder and mSummary, and percentage moves from 0 to 100 only once
 * the write returns. The artifact name is fixed in the constructor, while the artifact path is
 * recorded only when cleanup runs.
 */
package com.velvera.ssm.tasks.callable;

import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.mel.GetMELEntriesCommand;
import com.velvera.ssm.bmc.utilities.MelToFile;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.MELRecord;
import com.velvera.ssm.tasks.TaskArtifactAware;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * ExportMelImplementor is used to export BMC MEL.
 * </p>
 */
public class ExportMelImplementor extends AbstractBmcOperationImplementor implements TaskArtifactAware {
    private final BMCCommandProvider cmdProvider;
    private final MelToFile eventLogToFile;
    /**
     * Starts empty and is filled only by cleanup, so getArtifactPaths returns an empty list before
     * then.
     */
    private List<Path> artifactPath;
    private List<String> artifactNames;
    private int percentage;

    static final String COMMAND_NAME = "Export BMC MEL";
    static final String LOG_PREFIX = "MEL";

    static final String EXPORT_BMC_MEL_TITLE = ">>> Export BMC MEL";
    static final String EXPORT_BMC_MEL_SUCCESS = "Export BMC MEL successfully.";

    /**
     * <p>
     * Constructor
     * </p>
     * 
     * @param cmdProvider BMC command provider
     * @param bmcConfig BMC interface config
     * @param eventLogToFile MEL to file
     */
    public ExportMelImplementor(BMCCommandProvider cmdProvider, BmcInterfaceConfig bmcConfig, MelToFile eventLogToFile) {
        super(bmcConfig, COMMAND_NAME, LOG_PREFIX);
        this.cmdProvider = cmdProvider;
        this.eventLogToFile = eventLogToFile;
        this.artifactPath = new ArrayList<>();
        this.artifactNames = new ArrayList<>();
        // Example: prefix "MEL" plus the escaped BMC IP gives "MEL.<escaped ip>", with no ".log"
        // suffix.
        this.fileName = String.format("%s.%s", LOG_PREFIX, FileUtil.escapeFileName(bmcConfig.getIp()));
        this.artifactNames.add(fileName);
    }

    @Override
    protected void callInternal(Path filePath) throws Exception {
        // Content is null, so only the "title:" line is written, to both builders.
        CallableTaskUtil.logTaskInfomationForMultiStringBuidler(null, EXPORT_BMC_MEL_TITLE, logBuilder, mSummary);

        GetMELEntriesCommand getEntriesCommand = cmdProvider.createCommand(bmcConfig, GetMELEntriesCommand.class);
        getEntriesCommand.setBMCInterfaceConfig(bmcConfig);
        final List<MELRecord> logs = getEntriesCommand.getMELEntries();
        // Writes the records to the path passed in by the caller.
        eventLogToFile.execute(logs, filePath);
        percentage = 100;
        // Title is null, so only the success line is added, and only to the summary.
        CallableTaskUtil.logTaskInfomation(mSummary, EXPORT_BMC_MEL_SUCCESS, null);
    }

    @Override
    public List<Path> getArtifactPaths() {
        return this.artifactPath;
    }

    @Override
    public List<String> getArtifactNames() {
        return this.artifactNames;
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    protected void cleanup(Path logFilePath) {
        // Each call appends, so calling cleanup twice lists the same path twice.
        this.artifactPath.add(logFilePath);
    }

}
