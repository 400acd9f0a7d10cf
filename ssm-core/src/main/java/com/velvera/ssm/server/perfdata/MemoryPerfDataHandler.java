package com.velvera.ssm.server.perfdata;

import com.velvera.ssm.server.passivecheck.IServiceInfoProvider;
import com.velvera.ssm.server.passivecheck.PassiveCheckServiceEnum;
import com.velvera.ssm.server.redfish.internal.BufferedCheckNowHandler;
import com.velvera.ssm.server.redfish.internal.CheckNowEvent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks every registered collector about every Redfish memory PFA service of an event's host. It
 * then sends a check-now event for each result that asks for one. The collectors are kept in
 * registration order, and each check-now goes to the BufferedCheckNowHandler.
 */
public class MemoryPerfDataHandler {

    private static Logger logger = LoggerFactory.getLogger(MemoryPerfDataHandler.class);

    private final BufferedCheckNowHandler checkNowHandler;
    private final IServiceInfoProvider serviceInfoProvider;

    private List<PerfDataCollector> memoryEventCollectors = new ArrayList<PerfDataCollector>();

    public MemoryPerfDataHandler(BufferedCheckNowHandler checkNowHandler, IServiceInfoProvider serviceInfoProvider) {
        this.checkNowHandler = checkNowHandler;
        this.serviceInfoProvider = serviceInfoProvider;
    }

    public void handle(CompoundEvent compoundEvent) {

        // The host oid must be a decimal integer string; anything else throws
        // NumberFormatException to the caller.
        int hostOid = Integer.parseInt(compoundEvent.getHostOid());
        List<IServiceInfoProvider.ServiceInfo> servicesInfo = getMemoryServicesInfo(serviceInfoProvider, hostOid);
        // check memory services list is not empty
        if (servicesInfo.isEmpty() == false) {
            // Results are gathered for every collector and service pair before any check-now is
            // sent. Two collectors and three memory services, for example, give six results. A
            // service flagged by more than one collector is sent a check-now once per flag.
            List<CollectResult> collectResult = new ArrayList<>();
            memoryEventCollectors.forEach(collector -> {
                servicesInfo.forEach(serviceInfo -> {
                    CollectResult result = collector.collect(compoundEvent, serviceInfo);
                    collectResult.add(result);
                    logger.debug("Collect result: service oid={}, isNeedCheckNow={} from {}", result.getServiceOid(),
                        result.isNeedCheckNow(), collector.getClass());
                });
            });

            // send checkNow for all collect results which are needed
            collectResult.forEach(result -> {
                if (result.isNeedCheckNow()) {
                    sendServiceCheckNowEvent(result.getServiceOid());
                }
            });
        }
    }

    public void addCollector(PerfDataCollector collector) {
        this.memoryEventCollectors.add(collector);
    }

    private void sendServiceCheckNowEvent(String serviceOid) {
        // Each check-now event carries the service oid and a fixed timeout argument of 10000.
        this.checkNowHandler.handle(createCheckNowEvent(serviceOid, 10000L));
    }

    private CheckNowEvent createCheckNowEvent(String serviceOid, long timeout) {
        return new CheckNowEvent(serviceOid, timeout);
    }

    /**
     * Keeps only the host's services whose key parses to REDFISH_MEMORY_PFA. The list is empty if
     * the host has none, and handle then does nothing.
     */
    public static List<IServiceInfoProvider.ServiceInfo> getMemoryServicesInfo(IServiceInfoProvider serviceInfoProvider,
            int hostOid) {
        List<IServiceInfoProvider.ServiceInfo> servicesInfo = new ArrayList<>();
        // get all services of host
        List<IServiceInfoProvider.ServiceInfo> hostServices = serviceInfoProvider.getServices(hostOid);
        // filter memory service
        for (IServiceInfoProvider.ServiceInfo serviceInfo : hostServices) {
            PassiveCheckServiceEnum serviceEnum = PassiveCheckServiceEnum.parseString(serviceInfo.getKey());
            if (serviceEnum == PassiveCheckServiceEnum.REDFISH_MEMORY_PFA) {
                servicesInfo.add(serviceInfo);
            }
        }
        return servicesInfo;
    }
}
