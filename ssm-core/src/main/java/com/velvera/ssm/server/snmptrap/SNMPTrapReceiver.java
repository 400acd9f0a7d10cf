package com.velvera.ssm.server.snmptrap;

public interface SNMPTrapReceiver {

    /**
     * SNMPTrapSpringConfig adds its handler before start and calls stop when the context is
     * destroyed.
     */
    void start();
    
    void stop();
    
    /**
     * Adds a new handler to the end of the collection of SNMPTrapEventHandler
     * @param eventHandler 
     * @see SNMPTrapEventHandler
     */
    void addHandler(SNMPTrapEventHandler eventHandler);
    
}
