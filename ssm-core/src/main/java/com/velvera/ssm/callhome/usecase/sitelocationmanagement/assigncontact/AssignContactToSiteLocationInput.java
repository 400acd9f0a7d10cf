/*
 * Mutable input bean for assigning contacts to a site location, filled through setters before the
 * interactor runs.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class AssignContactToSiteLocationInput implements Input {
  /**
   * Kept as text; the interactor parses it to an int and rejects null or non-numeric values.
   */
  private String siteLocationId;
  private List<Integer> contactOids;
  /**
   * When true, the interactor looks up each contact first and fails on one that does not exist;
   * left unset, it is false.
   */
  private boolean runValidation;

  public String getSiteLocationId() {
    return siteLocationId;
  }

  public void setSiteLocationId(String siteLocationId) {
    this.siteLocationId = siteLocationId;
  }

  public List<Integer> getContactOids() {
    return contactOids;
  }

  public void setContactOids(List<Integer> contactOids) {
    this.contactOids = contactOids;
  }

  public boolean isRunValidation() {
    return runValidation;
  }

  public void setRunValidation(boolean runValidation) {
    this.runValidation = runValidation;
  }
}
