/*
 * Raised when the repository has no firmware compliance for the parsed id.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

public class FwComplianceNotFoundException extends DownloadFwFileException {

    private static final long serialVersionUID = 1L;

    public FwComplianceNotFoundException() {
        super();
    }
}
