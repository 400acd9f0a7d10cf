package com.velvera.ssm.ipmi;

/**
 * Enum for IPV6 Address type
 * 
 */
public enum Ipv6AddressTypeEnum {
  /**
   * UNKNOWN covers unresolvable input and addresses outside the three recognized prefix ranges.
   */
  GLOBAL, UNIQUE_LOCAL, LINK_LOCAL, UNKNOWN
}
