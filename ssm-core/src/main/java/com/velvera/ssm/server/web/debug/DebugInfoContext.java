package com.velvera.ssm.server.web.debug;

import java.io.File;

/**
 * What one run of the debug-info providers shares: the SSM home, the folder the providers write
 * their dumps to, and (set by the last provider) the packed file to download.
 */
public class DebugInfoContext {
    private String ssmHomePath;
    private String downloadDebugInfoPath;
    private File downloadFile;

    public String getSsmHomePath() {
        return ssmHomePath;
    }

    public void setSsmHomePath(String ssmHomePath) {
        this.ssmHomePath = ssmHomePath;
    }

    public String getDownloadDebugInfoPath() {
        return downloadDebugInfoPath;
    }

    public void setDownloadDebugInfoPath(String downloadDebugInfoPath) {
        this.downloadDebugInfoPath = downloadDebugInfoPath;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }
}
