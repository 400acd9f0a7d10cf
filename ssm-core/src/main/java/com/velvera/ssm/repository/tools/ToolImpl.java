package com.velvera.ssm.repository.tools;

/**
 * A plain tool of the tool repository. It has no version of its own, so getVersion keeps the
 * interface default.
 */
class ToolImpl implements Tool {

  private static final long serialVersionUID = 1L;

  private String path;
  private String name;
  private String fullPath;

  @Override
  public String getPath() {
    return path;
  }

  @Override
  public void setPath(String path) {
    this.path = path;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getFullPath() {
    return fullPath;
  }

  @Override
  public void setFullPath(String fullPath) {
    this.fullPath = fullPath;
  }

  /**
   * A plain tool carries no version; use a CustomTool for one that does.
   */
  @Override
  public void setVersion(String version) {
    throw new UnsupportedOperationException("A plain tool has no version.");
  }
}
