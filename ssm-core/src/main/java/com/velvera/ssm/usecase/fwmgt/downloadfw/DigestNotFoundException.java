/*
 * Raised when the matching package description carries no digest value.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

public class DigestNotFoundException extends DownloadFwFileException {

    private static final long serialVersionUID = 1L;

    public DigestNotFoundException() {
        super();
    }
}
