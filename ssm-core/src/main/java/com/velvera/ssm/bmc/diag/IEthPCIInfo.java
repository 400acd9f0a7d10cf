/*
 * Describes Ethernet PCI info through getDev and vendor strings, raw bytes and a required
 * toString.
 */
package com.velvera.ssm.bmc.diag;

public interface IEthPCIInfo {

    String getDev();

    String getVendor();

    byte[] toRaws();

    @Override
    String toString();
}
