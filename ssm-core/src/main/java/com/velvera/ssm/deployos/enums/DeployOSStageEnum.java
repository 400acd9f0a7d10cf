/*
 * Lists the four deployment stages in run order, numbered 1 to 4 with progress labels, and exposes
 * that number and label through IStage as the current stage and stage name.
 */
package com.velvera.ssm.deployos.enums;

import com.velvera.ssm.tasks.IStage;

import java.util.ArrayList;
import java.util.List;

public enum DeployOSStageEnum implements IStage {
  Prepare (1, "Preparing files ..."),
  BootDVD (2, "Boot from CD/DVD ..."),
  Install (3, "Installing OS ..."),
  BootDisk(4, "Boot from disk drive ...");

  private int index;
  private String name;

  private DeployOSStageEnum (int index, String name) {
    this.index = index;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int getValue() {
    return index;
  }

  /**
   * Labels come back in declaration order, which matches the stage numbers.
   */
  public static String[] getNames () {
    List<String> nameList = new ArrayList<String> ();
    DeployOSStageEnum[] values = DeployOSStageEnum.values();
    for (DeployOSStageEnum e : values ) {
      nameList.add(e.getName());
    }
    return nameList.toArray(new String[nameList.size()]);
  }

  /**
   * Overloads the generated valueOf(String); numbers outside 1 to 4, such as 0 or 5, return null
   * rather than throwing.
   */
  public static DeployOSStageEnum valueOf (int aValue) {
    DeployOSStageEnum[] values = DeployOSStageEnum.values();
    DeployOSStageEnum result = null;
    for (DeployOSStageEnum e : values ) {
      if (e.getValue() == aValue) {
        result = e;
        break;
      }
    }
    return result;
  }

  @Override
  public int getCurrentStage() {
    return index;
  }

  @Override
  public String getStageName() {
    return name;
  }

  @Override
  public String toString () {
    StringBuilder sb = new StringBuilder();
    return sb.append("[").append(index).append(":").append(name).append("]").toString();
  }

}
