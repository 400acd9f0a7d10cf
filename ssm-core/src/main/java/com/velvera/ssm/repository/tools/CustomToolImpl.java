/*
 * A tool that stores a version. It overrides setVersion, which throws in ToolImpl, so the version
 * can be set and read.
 */
package com.velvera.ssm.repository.tools;

class CustomToolImpl extends ToolImpl implements CustomTool {

  private static final long serialVersionUID = 1L;

  private String version;

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public void setVersion(String version) {
    this.version = version;
  }
}
