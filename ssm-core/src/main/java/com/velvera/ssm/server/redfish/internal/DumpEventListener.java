/*
 * Listener that only logs each received external event's oid and message at info level, with no
 * other effect.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpEventListener implements ExternalEventListener {

    private static Logger logger = LoggerFactory.getLogger(DumpEventListener.class);

    @Override
    public void process(ExternalEvent event) {
        logger.info("Redfish Event oid={}, message={}", event.getOid(), event.getMessage());
    }

}
