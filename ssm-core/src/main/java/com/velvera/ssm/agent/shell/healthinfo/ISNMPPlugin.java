package com.velvera.ssm.agent.shell.healthinfo;

/**
 * The interface for SNMP plugins.
 */
public interface ISNMPPlugin extends IConstants {
    
    /**
     * Type names for OID values; implementers also inherit the IConstants defaults.
     */
    public static final String OID_TYPE_STRING = "string";
    public static final String OID_TYPE_INTEGER = "integer";
    
    /**
     * Dump all SNMP related messages.
     * @return SNMP related information data.
     */
    String dumpSNMPMessage();
}
