/*
 * Holds one partition's name, used space and total space as strings, parsed from a colon-separated
 * block and written back in that block form with a prefix.
 */
package com.velvera.ssm.ipmi;

public class PartitionUtilInfo {
  private String mPartName = "";
  private String mUsedSpace = "";
  private String mTotalSpace = "";

  public static final String INFO_SEPARATOR = ":";
  public static final String BLOCK_SEPARATOR = ";";
  public static final String BLOCK_PREFIX_NAME = "PT";
  public static final String BLOCK_PREFIX = BLOCK_PREFIX_NAME + BLOCK_SEPARATOR;

  /**
   * Expects the body without the prefix: "sda1:10:100;" gives name sda1, used 10 and total 100,
   * while a leading "PT;" would end up inside the name. Any field count other than three throws.
   */
  public static PartitionUtilInfo parseBody(String aPartUtilInfo) {
    String[] tokens = aPartUtilInfo.split(INFO_SEPARATOR);

    if(tokens.length != 3) {
      throw new RuntimeException("Format error: PT info format is incorrect. [" + aPartUtilInfo + "]");
    }

    PartitionUtilInfo partUtilInfo = new PartitionUtilInfo();

    partUtilInfo.setName(tokens[0]);

    partUtilInfo.setUsedSpace(tokens[1]);

    partUtilInfo.setTotalSpace(tokens[2].replace(BLOCK_SEPARATOR, ""));

    return partUtilInfo;
  }

  public void setName(String aName) {
    mPartName = aName;
  }

  public void setUsedSpace(String aUsedSpace) {
    this.mUsedSpace = aUsedSpace;
  }

  public void setTotalSpace(String aTotalSpace) {
    mTotalSpace = aTotalSpace;
  }

  public String toString() {
    // For the values above this yields "PT;sda1:10:100;".
    StringBuffer sb = new StringBuffer(BLOCK_PREFIX);
    sb.append(mPartName).append(INFO_SEPARATOR);
    sb.append(mUsedSpace).append(INFO_SEPARATOR);
    sb.append(mTotalSpace).append(BLOCK_SEPARATOR);

    return sb.toString();
  }
}
