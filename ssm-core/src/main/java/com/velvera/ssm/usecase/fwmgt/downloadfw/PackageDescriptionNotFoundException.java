/*
 * Raised when no package description in the update queue matches the requested file.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

public class PackageDescriptionNotFoundException extends DownloadFwFileException {

    private static final long serialVersionUID = 1L;

    public PackageDescriptionNotFoundException() {
        super();
    }
}
