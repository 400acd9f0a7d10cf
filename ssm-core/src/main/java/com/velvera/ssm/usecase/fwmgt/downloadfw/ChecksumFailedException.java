/*
 * Signals that a downloaded firmware file's computed digest differs from the stored one; the
 * message reorders the arguments, putting the URL first, then the file and server digests.
 */
package com.velvera.ssm.usecase.fwmgt.downloadfw;

public class ChecksumFailedException extends DownloadFwFileException {

    private static final long serialVersionUID = 1L;
    private static final String MSG = "Failed to download the firmware file from %s due to a checksum mismatch. Checksum: File: %s Repository Server: %s";

    public ChecksumFailedException(String fileDigest, String serverDigest, String imageURL) {
        super(String.format(MSG, imageURL, fileDigest, serverDigest));
    }

}
