/*
 * Describes a system Ethernet interface by name, MAC and carrier state, including an
 * isUnkownCarrier flag.
 */
package com.velvera.ssm.bmc.diag;

public interface ISystemEthInfo {

    String getName();

    String getMac();

    boolean isUnkownCarrier();

    boolean isCarrier();

    byte[] toRaws();

    @Override
    String toString();

    String getCarrierStr();
}
