/*
 * Reports that the firmware file to download could not be found; it carries only a message.
 */
package com.velvera.ssm.usecase.fwmgt.updatefw.gateway;

public class DownloadFileNotFoundException extends GetFwFileFailedException {
  private static final long serialVersionUID = 1L;

  public DownloadFileNotFoundException(String msg) {
    super(msg);
  }

}
