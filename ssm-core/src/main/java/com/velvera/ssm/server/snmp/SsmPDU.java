package com.velvera.ssm.server.snmp;

import org.snmp4j.PDU;

/**
 * A received trap PDU together with the address of the agent that sent it, as needed to
 * expand the SNMP-TT macros ($1..$10 from the variable bindings, $r from the peer address).
 */
public class SsmPDU extends PDU {

    private static final long serialVersionUID = 1L;

    private String peerAddress;

    public SsmPDU() {
        super();
    }

    /** Copies the given PDU (type, request id, bindings...) and keeps the sender's address. */
    public SsmPDU(PDU aPDU, String aPeerAddress) {
        super(aPDU);
        this.peerAddress = aPeerAddress;
    }

    public String getPeerAddress() {
        return peerAddress;
    }

    public void setPeerAddress(String peerAddress) {
        this.peerAddress = peerAddress;
    }
}
