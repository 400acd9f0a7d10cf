/*
 * Forwards a new server address to the Redfish context and then asks the passive-check controller
 * to resync, logging the start and end.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.common.net.config.IServerAddressChangedListener;
import com.velvera.ssm.server.passivecheck.PassiveCheckController;
import com.velvera.ssm.server.redfish.RedfishContext;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The server address changed listener which is used to synchronize the server address to redfish
 * context and the passive check controller.
 *
 */
public class ServerAddressChangedListener implements IServerAddressChangedListener {
    private static Logger logger = LoggerFactory.getLogger(ServerAddressChangedListener.class);

    @Autowired
    @Inject
    private PassiveCheckController controller;
    
    @Autowired
    @Inject
    private RedfishContext redfishContext;
    

    @Override
    public void notify(String newAddress) {
        logger.info("[Start]Handle the server address changed event.");

        // Only the controller is checked; if it is null, the context is left unchanged as well and
        // the handler stops after a warning.
        if (controller == null) {
            logger.warn("[End]Handle the server address changed event: RedfishEventController "
                    + "shouldn't be null");
            return;
        }

        // The context gets the new address before the controller resyncs, so the sync runs after
        // the address has been stored.
        redfishContext.setServerAddress(newAddress);
        
        controller.syncServerAddress();
        
        logger.info("[End]Handle the server address changed event.");
    }

}
