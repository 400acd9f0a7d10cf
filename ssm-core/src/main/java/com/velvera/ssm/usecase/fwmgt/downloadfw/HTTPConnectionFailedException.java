/*
 * Wraps an HTTP client exception raised while requesting the firmware image URL.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

public class HTTPConnectionFailedException extends DownloadFwFileException {

    private static final long serialVersionUID = 1L;

    public HTTPConnectionFailedException(Throwable e) {
        super(e);
    }

}
