/*
 * Returns the id of the saved site location; execute sets it only after the contract DAO save
 * succeeds.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation;

import com.velvera.ssm.domain.usecase.Output;

public class CreateSiteLocationOutput implements Output {
  private Integer siteLocationId;

  public Integer getSiteLocationId() {
    return siteLocationId;
  }

  public void setSiteLocationId(Integer siteLocationId) {
    this.siteLocationId = siteLocationId;
  }
}
