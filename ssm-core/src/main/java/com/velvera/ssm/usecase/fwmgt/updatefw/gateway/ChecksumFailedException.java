/*
 * Reports a firmware download whose file digest does not match the digest held by the repository
 * server.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.gateway;

public class ChecksumFailedException extends GetFwFileFailedException {

  private static final long serialVersionUID = 1L;

  private static final String MSG =
      "Failed to download the firmware file from %s due to a checksum mismatch. Checksum: File: %s "
          + "Repository Server: %s";

  /**
   * The arguments are formatted in a different order than they are declared: URL first, then the
   * file digest, then the server digest.
   */
  public ChecksumFailedException(String fileDigest, String serverDigest, String imageURL) {
    super(String.format(MSG, imageURL, fileDigest, serverDigest));
  }

  public ChecksumFailedException(Exception error, String message) {
    super(error, message);
  }
}
