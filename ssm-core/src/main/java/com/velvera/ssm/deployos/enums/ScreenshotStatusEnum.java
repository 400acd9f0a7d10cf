/*
 * Maps each screenshot outcome to the label getName returns: "View" for SUCCESS, an N/A variant
 * otherwise.
 */
package com.velvera.ssm.deployos.enums;

public enum ScreenshotStatusEnum {
  SUCCESS	("View"),
  FAIL			("N/A (Error)"),
  NOTSUPPORT	("N/A (Not supported)"),
  NONE			("N/A");

  private String mName;

  private ScreenshotStatusEnum(String aName) {
    this.mName = aName;
  }

  public String getName() {
    return mName;
  }
}
