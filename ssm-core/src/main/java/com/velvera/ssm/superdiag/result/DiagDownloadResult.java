/*
 * Wraps one file path as a download result; the same path is returned as the folder path and is
 * opened as a stream on request.
 */
package com.velvera.ssm.superdiag.result;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class DiagDownloadResult implements IDownloadResult {
    private String resultPath = null;
    public DiagDownloadResult(String resultPath) {
        this.resultPath = resultPath;
    }

    @Override
    public InputStream getResult() throws FileNotFoundException {
        // Each call opens a new stream that the caller must close; a missing file raises
        // FileNotFoundException.
        return new FileInputStream(resultPath);
    }

    @Override
    public String getResultFolderPath() {
        return resultPath;
    }
}
