/*
 * Wires the Redfish external-event pipeline: a subscriber built from the hosts repository, a web
 * context provider and a pooled Redfish subscriber, a receiver backed by a concurrent map, and a
 * task external event service joining the two. Three of these beans are also cached in instance
 * fields, so their methods return the same object on repeated calls even apart from Spring's
 * configuration proxying.
 */
package com.velvera.ssm.web.config;

import com.velvera.ssm.externalevent.ExternalEventReceiver;
import com.velvera.ssm.externalevent.ExternalEventSubscriber;
import com.velvera.ssm.externalevent.RedfishEventParser;
import com.velvera.ssm.redfish.event.subscribe.RedfishEventSubscriber;
import com.velvera.ssm.redfish.event.subscribe.impl.RedfishEventSubscribeWithPool;
import com.velvera.ssm.repository.HostsRepository;
import com.velvera.ssm.web.SSMWebConfig;
import com.velvera.ssm.web.externalevent.TaskExternalEventService;
import com.velvera.ssm.web.externalevent.WebContextProvider;
import com.velvera.ssm.web.externalevent.impl.RedfishExternalEventReceiver;
import com.velvera.ssm.web.externalevent.impl.RedfishExternalEventSubscriber;
import com.velvera.ssm.web.externalevent.impl.TaskExternalEventServiceImpl;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ExternalEventConfig {

    @Autowired
    private HostsRepository hostRepository;

    @Autowired
    private SSMWebConfig webConfig;

    /**
     * Each cache field starts null, is filled on the first call of its matching bean method, and
     * is never reset afterwards.
     */
    private ExternalEventSubscriber externalEventSubscriber;

    private TaskExternalEventService externalEventService;

    private RedfishEventParser redfishEventParser;

    @Bean
    public WebContextProvider webContextProvider() {
        return new WebContextProvider(webConfig);
    }

    @Bean
    public RedfishEventSubscriber redfishEventSubscriber() {
        return new RedfishEventSubscribeWithPool();
    }

    @Bean(name = "externalEventSubscriber")
    public ExternalEventSubscriber externalEventSubscriber() {
        // Returns the cached subscriber if set; otherwise builds it from webContextProvider() and
        // redfishEventSubscriber(), which the configuration proxy resolves to their singleton
        // beans.
        if (Objects.nonNull(externalEventSubscriber)) return externalEventSubscriber;
        externalEventSubscriber = new RedfishExternalEventSubscriber(hostRepository, webContextProvider(), redfishEventSubscriber());
        return externalEventSubscriber;
    }

    /**
     * Create redfish external event receiver.
     *
     * @return Instance of RedfishExternalEventReceiver.
     */
    @Bean(name = "externalEventReceiver")
    public ExternalEventReceiver externalEventReceiver() {
        // Not cached, so a direct call outside the proxy would build a new receiver with its own
        // empty map; through the proxy, externalEventService() still gets the registered bean.
        return new RedfishExternalEventReceiver(new ConcurrentHashMap<>());
    }

    /**
     * Create external event service
     * @return TaskExternalEventService
     */
    @Bean(name = "externalEventService")
    public TaskExternalEventService externalEventService() {
        if (Objects.nonNull(externalEventService)) {
            return externalEventService;
        }
        // Built from externalEventSubscriber() and externalEventReceiver(), so the service holds
        // the same instances registered under those bean names.
        externalEventService = new TaskExternalEventServiceImpl(externalEventSubscriber(),
                externalEventReceiver());
        return externalEventService;
    }

    /**
     * Create Redfish event parser
     * @return RedfishEventParser
     */
    @Bean
    public RedfishEventParser redfishEventParser() {
        if (Objects.nonNull(redfishEventParser)) {
            return redfishEventParser;
        }
        // Assigns and returns in one expression, filling the cache so later calls skip
        // construction.
        return redfishEventParser = new RedfishEventParser();
    }
}
