/*
 * Groups the host ids, host group ids and recipient ids of one setup with its customer and name.
 * Each set getter creates and stores an empty HashSet when the field is null. Callers can
 * therefore add ids through the returned set without a null check.
 */
package com.velvera.ssm.callhome.dao.vo;

import java.util.HashSet;
import java.util.Set;

public class Setup {
  /**
   * Stays 0 until set, as does customerId.
   */
  private int setupId;
  private Set<Integer> hostIds;
  private Set<Integer> hostGroupIds;
  private Set<Integer> recipientIds;
  private int customerId;
  private String setupName;

  public int getSetupId() {
    return setupId;
  }

  public void setSetupId(int setupId) {
    this.setupId = setupId;
  }

  public Set<Integer> getHostIds() {
    if (this.hostIds == null) {
      // Storing the new set means later adds through the returned reference stick to this object;
      // a null passed to the setter is replaced the same way on the next get.
      this.hostIds = new HashSet<>();
    }
    return hostIds;
  }

  public void setHostIds(Set<Integer> hostIds) {
    this.hostIds = hostIds;
  }

  public Set<Integer> getHostGroupIds() {
    if (this.hostGroupIds == null) {
      this.hostGroupIds = new HashSet<>();
    }
    return hostGroupIds;
  }

  public void setHostGroupIds(Set<Integer> hostGroupIds) {
    this.hostGroupIds = hostGroupIds;
  }

  public Set<Integer> getRecipientIds() {
    if (this.recipientIds == null) {
      this.recipientIds = new HashSet<>();
    }
    return recipientIds;
  }

  public void setRecipientIds(Set<Integer> recipientIds) {
    this.recipientIds = recipientIds;
  }

  public int getCustomerId() {
    return customerId;
  }

  public void setCustomerId(int customerId) {
    this.customerId = customerId;
  }

  public String getSetupName() {
    return setupName;
  }

  public void setSetupName(String setupName) {
    this.setupName = setupName;
  }
}
