/*
 * Fetches SMBIOS data from a BMC over Redfish and serves it as an AbstractSmBiosProvider.
 * retrieveRawData gets the export output through RedfishExportFileHandler and downloads it into a
 * temp file. It then splits the bytes into header and body: the body fills the inherited raw-data
 * field and the header stays here for getSMBiosEntryPoint. The temp file and handler are cleaned
 * up whether or not the download worked.
 */
package com.velvera.ssm.sysinfo.oob.smbios;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.DownloadFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.redfish.file.FileActionRequest;
import com.velvera.ssm.redfish.file.IAllInOneFileExport;
import com.velvera.ssm.redfish.file.RedfishDownloadFileCommand;
import com.velvera.ssm.redfish.file.RedfishExportFileHandler;
import com.velvera.ssm.sysinfo.smbios.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishSmbiosProvider extends AbstractSmBiosProvider {
    private static Logger logger = LoggerFactory.getLogger(RedfishSmbiosProvider.class);
    private FileActionRequest mExportRequest;
    private byte[] smBiosHeader;

    /**
     * Calls init() straight from the constructor, so the export request must be complete before
     * getInstance is called; being private, instances come only from getInstance.
     */
    private RedfishSmbiosProvider(FileActionRequest aExportRequest) {
        logger.debug("ipmi address is : {}", aExportRequest.getBmcConfig().getIp());
        mExportRequest = aExportRequest;
        init();
    }

    public static ISmBiosProvider getInstance(FileActionRequest aExportRequest) {
        return new RedfishSmbiosProvider(aExportRequest);
    }

    protected void retrieveRawData() {
        RedfishExportFileHandler fileHandler = new RedfishExportFileHandler();
        String smbiosFolder = SmbiosProviderUtil.TEMP_FOLDER;
        String path = "";
        try {
            IAllInOneFileExport allInOneFile = fileHandler.getOuput(mExportRequest);
            RedfishDownloadFileCommand command = new RedfishDownloadFileCommand(allInOneFile);
            // Creates the shared temp folder on first use so the download has a place to write.
            if (!FileUtil.isExist(smbiosFolder)) {
                FileUtil.createFolder(smbiosFolder);
            }

            // A random UUID file name gives each download its own file, so concurrent fetches do
            // not overwrite one another.
            path = Paths.get(smbiosFolder, UUID.randomUUID().toString()).toString();
            ((DownloadFileCommand) command).getFile(path, FileTypeEnum.BIOS_SMBIOS.getValue());
            byte[] fullSmbiosRawData = Files.readAllBytes(Paths.get(path));
            Pair<byte[], byte[]> data = SmbiosProviderUtil.seperateSmbiosHeaderAndBody(fullSmbiosRawData);
            smBiosHeader = data.getFirst();
            mSmBiosRawData = data.getSecond();
        } catch (BMCCommandRequestException | IOException e) {
            // Checked failures are rethrown unchecked; RedfishSysinfoImpl catches them and returns
            // null instead of a provider.
            throw Errors.asRuntime(e);
        } finally {
            // Runs on success and failure alike, so no download is left behind; clearFile deletes
            // only when FileUtil.isExist reports the path exists.
            fileHandler.cleanUp();
            clearFile(path);
        }
    }

    /**
     * Reads smBiosHeader, which only retrieveRawData sets, so it depends on the raw data having
     * been fetched first.
     */
    public SMBiosEntryPoint getSMBiosEntryPoint() {
        return SmbiosProviderUtil.getSMBiosEntryPoint(smBiosHeader);
    }

    /**
     * Delete failures are logged rather than thrown, so they do not replace the result or the
     * exception already leaving retrieveRawData.
     */
    private void clearFile(String path) {
        if (FileUtil.isExist(path)) {
            try {
                FileUtil.deleteRetry(path);
            } catch (IOException e) {
                logger.error("Failed to delete SMBIOS file. ex: {}", e.getMessage());
            }
        }
    }
}
