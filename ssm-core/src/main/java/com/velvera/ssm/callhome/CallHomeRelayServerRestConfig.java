/*
 * Registers a CallhomeRelayController bean only when RelayServerEnabledCondition matches, so
 * without it the controller is never created.
 */
package com.velvera.ssm.callhome;

import com.velvera.ssm.callhome.rest.relayserver.CallhomeRelayController;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * Configuration for the REST bean CallhomeRelayController
 *
 */
@Configuration
@Conditional(RelayServerEnabledCondition.class)
public class CallHomeRelayServerRestConfig {

    /**
     * The explicit name gives the bean a fixed identifier for lookup or injection by name.
     */
    @Bean(name = "callhomeRelayController")
    public CallhomeRelayController callhomeRelayController(){
        return new CallhomeRelayController();
    }

}
