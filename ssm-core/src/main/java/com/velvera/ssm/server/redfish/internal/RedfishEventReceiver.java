/*
 * Receives host events posted over HTTP and hands them to registered listeners. initRoute, run
 * after injection, adds a Camel REST route that sends POSTs on Consts.URI_HOST_EVENT to
 * receiveHostEvent with the id header. Each request becomes an ExternalEvent holding the id as oid
 * and the body as message. The event is passed to every listener in registration order on the
 * request's thread. The reply code is 200 when there is no listener or all succeed, and 500 if
 * reading the body or any listener throws.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.externalevent.ExternalEventListener;
import com.velvera.ssm.externalevent.ExternalEventReceiver;
import com.velvera.ssm.server.redfish.Consts;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.component.netty.http.NettyHttpMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RedfishEventReceiver implements ExternalEventReceiver {

    private static final String REDFISH_EVENT_BODY_SHOULD_NOT_BE_NULL =
            "Redfish event body should not be null.";
    private static Logger logger = LoggerFactory.getLogger(RedfishEventReceiver.class);

    /**
     * Copy-on-write so listeners can be added or removed while a request is iterating; the loop
     * sees the list as it was when it began.
     */
    private List<ExternalEventListener> listeners = new CopyOnWriteArrayList<>();

    @Autowired
    @Resource(name = "httpCamelContext")
    private CamelContext camelContext;

    @PostConstruct
    void initRoute() {
        try {
            logger.info("init camelContext route: {}", camelContext);
            camelContext.addRoutes(new RouteBuilder() {
                @Override
                public void configure() throws Exception {
                    rest(Consts.URI_HOST_EVENT)
                    .post()
                        .route()
                            .id("receiveHostEvent")
                    .bean(RedfishEventReceiver.this, "receiveHostEvent(${header.id})");
                }
            });

            logger.info("after init camelContext route: {}", camelContext);
        } catch (Exception e) {
            // A failure to add the route is rethrown unchecked, which makes the PostConstruct step
            // fail.
            throw new UnhandledException(e);
        }
    }

    @Override
    public void addEventListener(ExternalEventListener listener) {
        this.listeners.add(listener);
    }

    void clearServiceEventListener() {
        this.listeners.clear();
    }

    public String receiveHostEvent(String id, Exchange exchange) {
        logger.info("receiveHostEvent host oid: {}, listener num: {}", id, listeners.size());
        receiverEvent(id, exchange);
        return id;
    }

    private void receiverEvent(String id, Exchange exchange) {
        // With no listeners the body is not read and the sender still gets 200.
        if(listeners.isEmpty()) {
            exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, 200);
            return;
        }

        try {
            NettyHttpMessage message =  Objects.requireNonNull(exchange.getIn().getBody(NettyHttpMessage.class),
                    REDFISH_EVENT_BODY_SHOULD_NOT_BE_NULL);
            String respBody = message.getBody().toString();

            ExternalEvent event = new ExternalEvent();
            event.setOid(id);
            event.setMessage(respBody);

            // A throwing listener stops the loop, so listeners after it never see the event.
            for(ExternalEventListener listener : listeners) {
                listener.process(event);
            }

            exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, 200);
        } catch(Exception e) {
            logger.error("", e);
            exchange.getOut().setHeader(Exchange.HTTP_RESPONSE_CODE, 500);
        }
    }

    public void removeEventListener(ExternalEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the live list, not a copy, so changes through it affect dispatch.
     */
    List<ExternalEventListener> getServiceEventListener() {
        return this.listeners;
    }

    /**
     * These per-oid and direct-receive variants are not supported and always throw.
     */
    public void addEventListener(int oid, ExternalEventListener externalEventListener) {
        throw new UnhandledException("Not support");
    }

    public void removeEventListener(int oid, ExternalEventListener externalEventListener) {
        throw new UnhandledException("Not support");
    }

    public void receive(ExternalEvent externalEvent) {
        throw new UnhandledException("Not support");
    }
}
