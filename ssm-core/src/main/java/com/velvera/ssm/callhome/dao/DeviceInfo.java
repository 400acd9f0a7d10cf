package com.velvera.ssm.callhome.dao;

import java.util.Optional;

/**
 * The POJO class for device info.
 * 
 *
 */
public class DeviceInfo {
  /**
   * Stays 0 until setHostOid is called.
   */
  private int hostOid;
  /**
   * Null until setGuid is called. The array is kept as passed, with no copy.
   */
  private byte[] guid;

  /**
   * Set the uniqueId system_id of the database for the host.
   */
  public void setHostOid(int hostOid) {
    this.hostOid = hostOid;
  }

  /**
   * Set the guid of the bmc.
   */
  public void setGuid(byte[] guid) {
    this.guid = guid;
  }

  /**
   * Get guid of host
   * 
   * @return Optional of array of byte
   */
  public Optional<byte[]> getGuid() {
    // An unset or null guid comes back as Optional.empty().
    return Optional.ofNullable(this.guid);
  }

  /**
   * Get uniqueId system_id of the database for the host.
   * 
   * @return int
   */
  public int getHostOid() {
    return hostOid;
  }

}
