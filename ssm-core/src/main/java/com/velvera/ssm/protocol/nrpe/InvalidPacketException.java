/*
 * Checked exception for packet bytes that cannot be decoded or fail a check; it carries the packet
 * version known at that point, which may be null.
 */
package com.velvera.ssm.protocol.nrpe;

public class InvalidPacketException extends Exception {
  private static final long serialVersionUID = -5161951052431368018L;

  private PacketVersionEnum mVersion;

  public InvalidPacketException(final String aMessage, PacketVersionEnum aVersion) {
    super(aMessage);
    this.mVersion = aVersion;
  }

  public InvalidPacketException(final String aMessage, final Throwable aCause, PacketVersionEnum aVersion) {
    super(aMessage, aCause);
    this.mVersion = aVersion;
  }

  public PacketVersionEnum getVersion() {
    return this.mVersion;
  }

  public void setVersion(PacketVersionEnum aVersion) {
    this.mVersion = aVersion;
  }
}
