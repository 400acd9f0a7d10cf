package com.velvera.ssm.bmc.file;

import com.velvera.ssm.bmc.BMCCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;

/**
 * The file type is a raw byte rather than a FileTypeEnum; FileTypeEnum.getValue() yields the known
 * codes.
 */
public interface DownloadFileCommand extends BMCCommand {

    /**
     * The {@code getFile} method is used to download a file from BMC.
     *
     * @param  fileName  the name of the file
     * @param  fileType  the type of the file
     */
    void getFile(String fileName, byte fileType) throws BMCCommandRequestException;
}
