/*
 * Checked failure of the trigger settings use case, built from a message alone or from a message
 * and a cause.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

public class GetTriggerSettingsException extends Exception {

  private static final long serialVersionUID = -6074741499927104320L;

  public GetTriggerSettingsException(String message, Throwable cause) {
    super(message, cause);
  }
  
  public GetTriggerSettingsException(String msg) {
    super(msg);
  }

}
