package com.velvera.ssm.plugin;

/**
 * This exception occurs as plugin execution fails because of unexpected cases.
 */
public class PluginExecutionException extends RuntimeException {
  
  private static final long serialVersionUID = -6152568456533681414L;

  /**
   * An unchecked wrapper, so plugin code can raise a checked failure without declaring it.
   */
  public PluginExecutionException(Exception aException) {
    super(aException);
  }
}
