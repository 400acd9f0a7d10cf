/*
 * Serves one part of an all-in-one export that has already been received. getFile maps the numeric
 * file type to its name, looks that name up in the export and copies the match to the requested
 * path. The BMC config is only stored and returned; getFile does not use it.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.file.DownloadFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

/**
 * Gives one file of a BMC's all-in-one export, by file type, as a download.
 */
public class RedfishDownloadFileCommand implements DownloadFileCommand {
    private final IAllInOneFileExport export;
    private BmcInterfaceConfig bmcConfig;

    public RedfishDownloadFileCommand(IAllInOneFileExport export) {
        this.export = export;
    }

    @Override
    public void getFile(String fileName, byte fileType) throws BMCCommandRequestException {
        // The type's name doubles as the search text, matched against file names in the export
        // folder without regard to case.
        FileTypeEnum type = FileTypeEnum.parseValue(fileType);
        Optional<String> part = export.findFile(type.getName());
        if (part.isEmpty()) {
            throw new BMCCommandRequestException(String.format("The BMC export holds no %s file.", type.getName()));
        }
        try {
            // REPLACE_EXISTING overwrites a file already at fileName; a copy failure is wrapped
            // with the type name and the IOException as its cause.
            Files.copy(Paths.get(part.get()), Paths.get(fileName), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new BMCCommandRequestException(String.format("Failed to copy the %s file.", type.getName()), e);
        }
    }

    /**
     * The export is already there, so the command can always run.
     */
    @Override
    public boolean canExecute(ErrorCollector errorReporter) {
        return true;
    }

    @Override
    public String getCmdCheckType() {
        return "REDFISH";
    }

    @Override
    public void setBMCInterfaceConfig(BmcInterfaceConfig cfg) {
        this.bmcConfig = cfg;
    }

    @Override
    public BmcInterfaceConfig getBMCInterfaceConfig() {
        return bmcConfig;
    }
}
