/*
 * Receives a firmware file, its content type and its checksums from the download use case, then
 * streams that file into an HTTP response as an attachment. The setters must run before
 * fillToResponse, which writes the headers, copies the bytes and then removes the file.
 */
package com.velvera.ssm.server.web.rest.fwmgt;

import com.intel.podm.common.utils.Contracts;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileException;
import com.velvera.ssm.usecase.fwmgt.downloadfw.DownloadFwFileOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class DownloadFwFilePresenter implements DownloadFwFileOutput {

    private static final String THE_FILE_CANNOT_BE_NULL = "The fw portal file cannot be null";
    private File downloadFile;
    private String contentType;
    private List<String> digests;

    public void fillToResponse(HttpServletResponse response) throws DownloadFwFileException {
        // Fails fast when no file was set, before any header is written.
        Contracts.requiresNonNull(downloadFile, THE_FILE_CANNOT_BE_NULL);

        // Status and headers are set before the body is copied, since they cannot change once the
        // output stream has been written and committed.
        setupHeader(response);
        try (FileInputStream inputStream = new FileInputStream(downloadFile)) {
            IOUtils.copy(inputStream, response.getOutputStream());
        } catch (IOException e) {
            throw new DownloadFwFileException(e);
        } finally {
            // Runs even when the copy fails, so the file cleanup happens on both the success path
            // and the error path.
            FileUtil.deleteEx(downloadFile.getAbsolutePath());
        }
    }

    @Override
    public void setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }

    private void setupHeader(HttpServletResponse response) {
        // For a file named fw.bin this yields attachment; filename="fw.bin".
        String contentDisposition = String.format("attachment; filename=\"%s\"", downloadFile.getName());
        response.setStatus(HttpServletResponse.SC_OK);
        response.addHeader("Content-Disposition", contentDisposition);
        response.setContentType(contentType);
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void setChecksum(List<String> digests) {
        this.digests = digests;
    }

    public List<String> getDigests() {
        return digests;
    }
}
