/*
 * Turns a host's Redfish event into check-now requests for that host's services. process parses
 * the event into records, loads the services of the host named by the event oid, and builds a
 * specification from each service's key. The first record that satisfies a service's specification
 * queues one CheckNowEvent for that service on the BufferedCheckNowHandler, and the next service
 * is then tried.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.RedfishEventObject;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.server.passivecheck.IServiceInfoProvider;
import com.velvera.ssm.server.redfish.spec.RedfishEventSpecification;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedfishCheckServiceNowHandler implements ExternalEventListener {

    private static final int SERVICE_CHECK_NOW_DELAY_DURATION = 5;

    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishCheckServiceNowHandler.class);

    private final IServiceInfoProvider serviceInfoProvider;
    private final RedfishEventParser redfishEventParser;
    private final BufferedCheckNowHandler checkNowHandler;

    public RedfishCheckServiceNowHandler(BufferedCheckNowHandler checkNowhandler,
            IServiceInfoProvider serviceInfoProvider,
            RedfishEventParser redfishEventParser) {  
        this.checkNowHandler = checkNowhandler;
        this.serviceInfoProvider = serviceInfoProvider;
        this.redfishEventParser = redfishEventParser;
    }

    @Override
    public void process(ExternalEvent event) {
        LOGGER.debug("Receive event {} : {}", event.getOid(), event.getMessage());

        List<RedfishEventObject> redfishEventObjects = redfishEventParser.parseRedfishEvent(event);
        List<IServiceInfoProvider.ServiceInfo> hostServices = serviceInfoProvider.getServices(Integer.parseInt(event.getOid()));
        // Grows by SERVICE_CHECK_NOW_DELAY_DURATION for each queued service, so the first, second
        // and third matching services get 0, 5 and 10.
        int serviceCheckNowDelayDuration = 0;
        for (IServiceInfoProvider.ServiceInfo serviceInfo : hostServices) {

            RedfishEventSpecification rfSpec = RedfishEventSpecificationFactory.create(serviceInfo.getKey());
            for (RedfishEventObject redfishEventObj : redfishEventObjects) {

                if (rfSpec.isSatisfiedBy(redfishEventObj)) {
                    LOGGER.debug("Handle check now event for service {}", serviceInfo.getOid());
                    
                    // The buffer drops an event whose service oid is already pending, but the
                    // delay below still grows for that service.
                    checkNowHandler.handle(createCheckNowEvent(serviceInfo.getOid(),
                            10000L,
                            serviceCheckNowDelayDuration));
                    
                    serviceCheckNowDelayDuration +=SERVICE_CHECK_NOW_DELAY_DURATION;
                    // One request per service, however many records match it.
                    break;
                }
            }
        }
    }

    /**
     * The oid is stored as a decimal string, which the worker thread in BufferedCheckNowHandler
     * parses back to an int.
     */
    private static CheckNowEvent createCheckNowEvent(int serviceOid, long timeout, int serviceCheckNowDelayDuration) {
        CheckNowEvent event = new CheckNowEvent(Integer.toString(serviceOid), timeout);
        event.setServiceCheckNowDelayDuration(serviceCheckNowDelayDuration);
        return event;
    }
}
