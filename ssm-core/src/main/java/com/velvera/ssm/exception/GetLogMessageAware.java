package com.velvera.ssm.exception;

/**
 * Exceptions implementing this interface provide a log message, can use to trace exceptions.
 */
public interface GetLogMessageAware {
  
  /**
   * Get message of the exception and its cause
   * 
   * @return exception message
   */
  public String getLogMessage();
}
