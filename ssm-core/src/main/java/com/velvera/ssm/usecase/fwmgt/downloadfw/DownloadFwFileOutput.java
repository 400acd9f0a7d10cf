/*
 * Receives the downloaded file and its content type on success, or both checksums on a mismatch.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

import com.velvera.ssm.domain.usecase.Output;

import java.io.File;
import java.util.List;

public interface DownloadFwFileOutput extends Output {

    void setDownloadFile(File downloadFile);
    void setContentType(String contentType);
    void setChecksum(List<String> checksum);
}
