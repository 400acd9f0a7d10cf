package com.velvera.ssm.usecase.fwmgt.updatefw.gateway;

/**
 * GetFwFileFailedException is thrown when the firmware file cannot be obtained.
 */
public class GetFwFileFailedException
    extends Exception {
  private static final long serialVersionUID = 1L;

  public GetFwFileFailedException(String msg) {
    super(msg);
  }

  /**
   * Takes cause before message, the reverse of Exception's own constructor.
   */
  public GetFwFileFailedException(Throwable e, String msg) {
    super(msg, e);
  }
}
