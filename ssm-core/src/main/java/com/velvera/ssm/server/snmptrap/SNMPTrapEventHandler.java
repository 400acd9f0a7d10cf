package com.velvera.ssm.server.snmptrap;

/**
 * Implementations are registered on an SNMPTrapReceiver through addHandler.
 */
public interface SNMPTrapEventHandler {
    /**
     * Handles SNMP trap event
     * @param event 
     */
    void handleEvent(SNMPTrapEvent event);    
}
