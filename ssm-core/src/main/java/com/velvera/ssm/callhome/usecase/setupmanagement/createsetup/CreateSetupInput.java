/*
 * Mutable bean, filled through setters, that carries a create-setup request with every ID as a
 * string; the interactor converts each ID to an Integer. Name, customer ID and recipient list must
 * be non-null and the recipient list non-empty, while a null host group or host list is simply
 * skipped. Lists are stored as given, not copied.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.createsetup;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class CreateSetupInput implements Input {

  private String setupName;
  private String customerId;
  private List<String> recipientIds;
  private List<String> hostGroupOids;
  private List<String> hostOids;
  /**
   * Defaults to false, in which case the interactor skips the host group, host, customer and
   * recipient checks.
   */
  private boolean runValidation;

  public String getSetupName() {
    return setupName;
  }

  public void setSetupName(String setupName) {
    this.setupName = setupName;
  }

  public String getCustomerId() {
    return customerId;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public List<String> getRecipientIds() {
    return recipientIds;
  }

  public void setRecipientIds(List<String> recipientIds) {
    this.recipientIds = recipientIds;
  }

  public List<String> getHostGroupOids() {
    return hostGroupOids;
  }

  public void setHostGroupOids(List<String> hostGroupOids) {
    this.hostGroupOids = hostGroupOids;
  }

  public List<String> getHostOids() {
    return hostOids;
  }

  public void setHostOids(List<String> hostOids) {
    this.hostOids = hostOids;
  }

  public boolean isRunValidation() {
    return runValidation;
  }

  public void setRunValidation(boolean runValidation) {
    this.runValidation = runValidation;
  }
}
