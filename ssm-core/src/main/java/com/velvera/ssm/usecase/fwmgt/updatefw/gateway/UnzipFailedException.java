package com.velvera.ssm.usecase.fwmgt.updatefw.gateway;

/**
 * UnzipFailedException is thrown when the unzip of a file fails.
 */
public class UnzipFailedException
    extends GetFwFileFailedException {
  private static final long serialVersionUID = 1L;

  public UnzipFailedException(final String message) {
    super(message);
  }

  /**
   * Wraps the failing error as cause and passes the message unchanged.
   */
  public UnzipFailedException(Exception error, final String message) {
    super(error, message);
  }
}
