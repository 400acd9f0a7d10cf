/*
 * Carries the options for a Redfish host discovery request on top of the common task input: BMC
 * login, search range, override text, instance id and three flags. Each field starts at a default.
 * Only the BMC id setter ignores null or empty values, so a blank form field keeps the default id.
 */
package com.velvera.ssm.usecase.discovery.redfishhost;

import com.google.common.base.Strings;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

public class CreateDiscoveryRedfishTaskInput extends CreateTaskInput {

  private static final long serialVersionUID = 1L;

  /**
   * Default login id, kept until setBmcId receives a non-empty value.
   */
  private String bmcId = "ADMIN";
  private String bmcPassword;
  /**
   * The flags default to detectNm off, clearPolicy on and useDnsName on; their setters overwrite
   * them unconditionally.
   */
  private boolean detectNm = false;
  private boolean clearPolicy = true;
  private boolean useDnsName = true;
  private String searchRange;
  private String override;
  /**
   * Defaults to 0 when never set; the interactor resolves its server model adapter from this
   * value.
   */
  private int instanceId;


  public CreateDiscoveryRedfishTaskInput() {
    super();
  }

  public String getBmcId() {
    return bmcId;
  }

  public void setBmcId(String bmcId) {
    // A null or empty argument leaves the current value in place, so setBmcId("") on a fresh
    // object keeps "ADMIN".
    if (!Strings.isNullOrEmpty(bmcId)) {
      this.bmcId = bmcId;
    }
  }

  public String getBmcPassword() {
    return bmcPassword;
  }

  public void setBmcPassword(String bmcPassword) {
    this.bmcPassword = bmcPassword;
  }

  public boolean isDetectNm() {
    return detectNm;
  }

  public void setDetectNm(boolean detectNm) {
    this.detectNm = detectNm;
  }

  public boolean isClearPolicy() {
    return clearPolicy;
  }

  public void setClearPolicy(boolean clearPolicy) {
    this.clearPolicy = clearPolicy;
  }

  public boolean isUseDnsName() {
    return useDnsName;
  }

  public void setUseDnsName(boolean useDnsName) {
    this.useDnsName = useDnsName;
  }

  public String getSearchRange() {
    return searchRange;
  }

  public void setSearchRange(String searchRange) {
    this.searchRange = searchRange;
  }

  public String getOverride() {
    return override;
  }

  public void setOverride(String override) {
    this.override = override;
  }

  public int getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(int instanceId) {
    this.instanceId = instanceId;
  }

}
