package com.velvera.ssm.usecase.task.createtask;

/**
 * Thrown to indicate that the uploaded file could not be found.
 */
public class UploadFileNotFoundException extends CreateHostTaskException {
  private static final long serialVersionUID = 1L;

  /**
   * Extends CreateHostTaskException directly, so InvalidArgumentException handlers do not catch
   * it.
   */
  public UploadFileNotFoundException(final String msg) {
    super(msg);
  }

  public UploadFileNotFoundException(final Throwable e) {
    super(e);
  }
}
