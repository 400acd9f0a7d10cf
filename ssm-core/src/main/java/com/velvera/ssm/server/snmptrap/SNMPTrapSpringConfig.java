/*
 * Creates the SNMP trap receiver as a Spring bean, gives it a check-now event handler, and starts
 * it as soon as the bean is built. The handler gets the autowired IPMI repository, service info
 * provider and buffered check-now handler. Each bean method caches its instance in a field, so
 * repeated calls return the same object. On shutdown, destroy stops the receiver if one was
 * created.
 */
package com.velvera.ssm.server.snmptrap;

import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.repository.SysinfoIPMIRepository;
import com.velvera.ssm.server.passivecheck.IServiceInfoProvider;
import com.velvera.ssm.server.redfish.internal.BufferedCheckNowHandler;
import com.velvera.ssm.server.snmptrap.internal.SNMP4jTrapReceiver;
import com.velvera.ssm.server.snmptrap.internal.SNMPTrapEventCheckNowHandler;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource(value = "classpath:ssmserver.properties", ignoreResourceNotFound = true)
public class SNMPTrapSpringConfig {
    @Autowired
    private SysinfoIPMIRepository sysinfoIPMIRepository;
    @Autowired
    private BufferedCheckNowHandler bufferedCheckNowHandler;
    @Autowired
    private IServiceInfoProvider serviceInfoProvider;
    
    /**
     * Cached instances that make each bean method return the same object every time it is called.
     */
    private SNMPTrapReceiver receiver = null;
    private SNMPTrapEventHandler eventHandler = null;
    private IPMICommandCreator commandCreator = null;
    
    @Bean
    public SNMPTrapReceiver snmpTrapReceiver() {
        if (receiver == null) {
            receiver = new SNMP4jTrapReceiver();
            // The handler is attached before start() is called.
            receiver.addHandler(snmpTrapEventCheckNowHandler());
            receiver.start();
        }
        return receiver;
    }
    
    @Bean
    public SNMPTrapEventHandler snmpTrapEventCheckNowHandler() {
        if (eventHandler == null) {
        	// Relies on the autowired fields already being injected when this bean is first
        	// requested.
        	eventHandler = new SNMPTrapEventCheckNowHandler(sysinfoIPMIRepository, serviceInfoProvider,
        			bufferedCheckNowHandler);
        }
        return eventHandler;
    }
    
    @Bean
    public IPMICommandCreator ipmiCommandcreator() {
        if (commandCreator == null) {
            commandCreator = new IPMICommandCreator();
        }
        return commandCreator;
    }
    @PreDestroy
    private void destroy() {
        // Does nothing if snmpTrapReceiver was never called, because no receiver was created or
        // started.
        if (receiver != null) {
            receiver.stop();
        }
    }
}
