/*
 * An IOException for a failed download that can carry an HTTP status code.
 */
package com.velvera.ssm.common.io.filedownload;

import java.io.IOException;

public class DownloadFailedException extends IOException {

    private static final long serialVersionUID = 1L;

    /**
     * Stays -1 when the message-only constructor is used, meaning no code was supplied.
     */
    private int httpCode = -1;

    public DownloadFailedException(String aMsg) {
        super(aMsg);
    }

    public DownloadFailedException(String aMsg, int httpCode) {
        super(aMsg);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
