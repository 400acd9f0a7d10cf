/*
 * Defines the port connector attributes, each pairing a display name with a fixed odd index from 1
 * to 9, and derives a compact name from the display name.
 */
package com.velvera.ssm.sysinfo.element.portconnector;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * Port Connector Enumeration.
 *
 */
public enum PortConnectorEnum implements IAttribute {
  /** Internal Reference Designator. */
  IR_DESIGNATOR("Internal Reference Designator", 1),
  /** Internal Connector Type. */
  IC_TYPE("Internal Connector Type", 3),
  /** External Reference Designator. */
  ER_DESIGNATOR("External Reference Designator", 5),
  /** External Connector Type. */
  EC_TYPE("External Connector Type", 7),
  /** Port Type. */
  PORT_TYPE("Port Type", 9);

  private final String mDisplayName;

  private final int mIndex;

  private PortConnectorEnum(final String aDisplayName, final int aIndex) {
    mDisplayName = aDisplayName;
    mIndex = aIndex;
  }

  /**
   * @see IAttribute#getIndex()
   */
  @Override
  public int getIndex() {
    return mIndex;
  }

  /**
   * @see IAttribute#getDisplayName()
   */
  @Override
  public String getDisplayName() {
    return mDisplayName;
  }

  @Override
  public String getName() {
    // A display name containing "(" loses everything from that point on, so a parenthesised unit
    // never reaches the name. Otherwise only the spaces are removed, so "Port Type" becomes
    // "PortType".
    if (-1 != this.getDisplayName().indexOf("(")) {
      return filterUnitInName();
    }

    return this.getDisplayName().replace(" ", "").trim();
  }

  private String filterUnitInName() {
    return this.getDisplayName().substring(0, this.getDisplayName().indexOf("("))
    .replace(" ", "").trim();
  }
}
