/*
 * Signals that the firmware GET returned an unsuccessful status or no body, and names the URL in
 * its message.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

public class DownloadFwFileFailedException extends DownloadFwFileException {

    private static final long serialVersionUID = 1L;
    private static final String MSG = "Failed to download the firmware file from URL: %s";

    public DownloadFwFileFailedException(String url) {
        super(String.format(MSG, url));
    }
}
