package com.velvera.ssm.bmc.snmptrap;

/**
 * SNMP trap settings given to SetSNMPTrapReceiverCommand: the address of the receiver the BMC is to
 * send its traps to.
 */
public class SnmpTrapConfig {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
