package com.velvera.ssm.callhome.usecase.triggermanagement;

import java.util.Map;

/**
 * Carries no message or cause. Per host details attach through the chained setter, which returns
 * this so it can be thrown in one expression.
 */
public class GetDevicesTriggersException extends Exception {

  private static final long serialVersionUID = 7480628676050356726L;

  private Map<String, String> problemHostsMap;

  /**
   * @return the problematic hosts
   */
  public Map<String, String> getProblemHostsMap() {
    // Null unless the setter was called.
    return problemHostsMap;
  }

  /**
   * @param problemHostsMap the problematic hosts to set
   * @return this exception
   */
  public GetDevicesTriggersException setProblemHostsMap(Map<String, String> problemHostsMap) {
    this.problemHostsMap = problemHostsMap;
    return this;
  }
}
