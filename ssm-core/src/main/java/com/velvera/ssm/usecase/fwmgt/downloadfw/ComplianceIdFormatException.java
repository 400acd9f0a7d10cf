/*
 * Raised when the compliance id is missing or not a parseable integer.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

public class ComplianceIdFormatException extends DownloadFwFileException {

    private static final long serialVersionUID = 1L;

    public ComplianceIdFormatException() {
        super();
    }

}
