/*
 * Holds one IPv6 address entry with its prefix length, origin, state and type. The type can be set
 * directly, or classified from a textual address or a raw byte array by testing the leading bits
 * of the first one or two bytes.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.ipmi.command.ethernetinterface.Ipv6AddressOriginEnum;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Ipv6Data {
  private static Logger logger = LoggerFactory.getLogger(Ipv6Data.class);
  private String address;
  private int prefixLength;
  private Ipv6AddressOriginEnum addressOrigin;
  private String addressState;
  private Ipv6AddressTypeEnum addressType;

  public String getAddress() {
    return address;
  }

  public void setAddress(String aIp) {
    address = aIp;
  }

  public int getPrefixLength() {
    return prefixLength;
  }

  public void setPrefixLength(int aPrefixLength) {
    prefixLength = aPrefixLength;
  }

  public Ipv6AddressOriginEnum getAddressOrigin() {
    return addressOrigin;
  }

  public void setAddressOrigin(Ipv6AddressOriginEnum aAddressOrigin) {
    addressOrigin = aAddressOrigin;
  }

  public String getAddressState() {
    return addressState;
  }

  public void setAddressState(String aAddressState) {
    addressState = aAddressState;
  }

  public Ipv6AddressTypeEnum getAddressType() {
    return addressType;
  }

  public void setAddressType(Ipv6AddressTypeEnum aAddressType) {
    addressType = aAddressType;
  }

  /**
   * The string is resolved through InetAddress.getByName, so a host name rather than a literal may
   * be looked up; if it cannot be resolved, the type becomes UNKNOWN and the error is logged.
   */
  public void setAddressType(String aIp) {
    try {
      InetAddress inet = Inet6Address.getByName(aIp);
      addressType = findIpv6AddressType(inet.getAddress());
    } catch (UnknownHostException e) {
      addressType = Ipv6AddressTypeEnum.UNKNOWN;
      logger.error("{}", e);
    }
  };

  /**
   * The array must not be empty, and must hold a second byte when the first is 0xFE, or an index
   * exception is thrown.
   */
  public void setAddressType(byte[] aIp) {
    addressType = findIpv6AddressType(aIp);
  };

  /**
   * Tests in order: top three bits 001 is GLOBAL, top seven bits 1111110 is UNIQUE_LOCAL, and 0xFE
   * followed by top two bits 10 is LINK_LOCAL. For fe80::1, byte 0 is 0xFE and 0x80 & 0xC0 is
   * 0x80, giving LINK_LOCAL; for fd00::1, 0xFD & 0xFE is 0xFC, giving UNIQUE_LOCAL. The masks also
   * strip sign extension from negative Java bytes.
   */
  private Ipv6AddressTypeEnum findIpv6AddressType(byte[] aIpv6) {
    if ((aIpv6[0] & 0xE0) == 0x20)
      return Ipv6AddressTypeEnum.GLOBAL;
    if (((aIpv6[0] & 0xFE) == 0xFC))
      return Ipv6AddressTypeEnum.UNIQUE_LOCAL;
    if (((aIpv6[0] & 0xFF) == 0xFE) && ((aIpv6[1] & 0xC0) == 0x80))
      return Ipv6AddressTypeEnum.LINK_LOCAL;
    return Ipv6AddressTypeEnum.UNKNOWN;
  }

}
