/*
 * Reports a failed firmware file download, optionally keeping the underlying exception as the
 * cause.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.gateway;

public class DownloadFailedException extends GetFwFileFailedException {

  private static final long serialVersionUID = 1L;

  public DownloadFailedException(String msg) {
    super(msg);
  }

  public DownloadFailedException(Exception error, String msg) {
    super(error, msg);
  }
}
