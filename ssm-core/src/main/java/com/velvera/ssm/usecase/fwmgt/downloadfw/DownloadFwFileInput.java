/*
 * Carries the request for one firmware download: the compliance id as text, which is parsed to an
 * integer later; the file name to match within the compliance's package descriptions; and the
 * directory that receives the downloaded file.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

import com.velvera.ssm.domain.usecase.Input;

public class DownloadFwFileInput implements Input {

    private String complianceId;
    private String filename;
    private String tempFilePath;

    public String getComplianceId() {
        return complianceId;
    }

    public void setComplianceId(String complianceId) {
        this.complianceId = complianceId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String fwId) {
        this.filename = fwId;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }
}
