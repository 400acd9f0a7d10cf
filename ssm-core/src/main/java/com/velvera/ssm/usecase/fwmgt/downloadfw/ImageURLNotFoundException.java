/*
 * Signals that the package description matching the file name has a missing or empty image URL,
 * and names the compliance id and file name.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

public class ImageURLNotFoundException extends DownloadFwFileException {

    private static final long serialVersionUID = 1L;
    private static final String MSG = "Failed to find the image URL in FW compliance: complianceId:%s & filename:%s";

    public ImageURLNotFoundException(String complianceId, String filename) {
        super(String.format(MSG, complianceId, filename));
    }
}
