/*
 * Request for the assignable-host search. It holds the query strings that drive the host search,
 * an optional setup id, and a flag that turns on checking that the setup exists. It offers a full
 * constructor, and a no-argument constructor with setters.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehost;

import com.velvera.ssm.domain.usecase.Input;

import java.util.Map;
import java.util.Optional;

public class FindAssignableHostInput implements Input {
  private Map<String, String> queryStringsMap;
  private String setupId;
  private boolean runValidation;
  public FindAssignableHostInput() {}

  public FindAssignableHostInput(Map<String, String> queryStringsMap, String setupId, boolean runValidation) {
    this.queryStringsMap = queryStringsMap;
    this.setupId = setupId;
    this.runValidation = runValidation;
  }

  public Map<String, String> getQueryStringsMap() {
    return queryStringsMap;
  }

  public void setQueryStringsMap(Map<String, String> queryStringsMap) {
    this.queryStringsMap = queryStringsMap;
  }

  /**
   * A null setup id comes back as an empty Optional, which the interactor treats as id -1.
   */
  public Optional<String> getSetupId() {
    return Optional.ofNullable(setupId);
  }

  public void setSetupId(String setupId) {
    this.setupId = setupId;
  }

  public boolean isRunValidation() {
    return runValidation;
  }

  public void setRunValidation(boolean runValidation) {
    this.runValidation = runValidation;
  }
}
