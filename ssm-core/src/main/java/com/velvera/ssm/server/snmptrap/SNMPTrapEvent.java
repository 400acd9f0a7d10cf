package com.velvera.ssm.server.snmptrap;

/**
 * The class implements the structure and stores data of SNMP trap events strick
 * with SSM's logical, cause internalc is not clear which information is required
 * by SSM, we reserved raw data and IP in the class. Please add necessary fields
 * and reformat the raw data into the new fields to communicate with SSM.
 * 
 */
public class SNMPTrapEvent {
    /**
     * Both fields stay null until set, and the setters store what they are given without checking
     * the address format.
     */
    private String rawMessage;
    private String ipAddress;

    /**
     * Gets raw data of SNMP trap meesage
     * 
     * @return String of raw data
     */
    public String getRawMessage() {
        return rawMessage;
    }

    /**
     * Sets raw data of SNMP trap meesage
     * 
     * @param raw
     */
    public void setRawMessage(String raw) {
        this.rawMessage = raw;
    }

    /**
     * Gets IP Address from which the SNMP trap messages received 
     * 
     * @return String of IP Address
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Sets IP Address from which the SNMP trap messages received 
     * 
     * @param ipAddress
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
