/*
 * Each subscriber call is a lambda that builds a fresh event-service controller for the BMC's root
 * service and does its HTTP work. The lambda goes to run, which submits it to the shared
 * fixed-size pool and waits for the result. run turns a request failure, timeout or interrupt into
 * a RedfishSubscribeResponse rather than an exception. Subscription ids are the last path segment
 * of the subscription's link.
 */
package com.velvera.ssm.redfish.event.subscribe.impl;

import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.redfish.event.subscribe.RedfishEventSubscriber;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeBody;
import com.velvera.ssm.redfish.event.subscribe.RedfishSubscribeResponse;
import com.velvera.ssm.redfish.eventservice.RedfishEventServiceResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.utils.RedfishURIUtil;

import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subscribes over Redfish, running the requests on a bounded pool so that many hosts subscribing
 * at once do not flood the BMC connections, and giving up on a request after
 * {@link #REQUEST_TIMEOUT_SEC}.
 */
public class RedfishEventSubscribeWithPool implements RedfishEventSubscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(RedfishEventSubscribeWithPool.class);
    static final int POOL_SIZE = 10;
    /**
     * Counted from submission, so time spent queued counts too: with all 10 threads busy, a queued
     * request has less than 120 s left to run.
     */
    static final long REQUEST_TIMEOUT_SEC = 120L;
    /**
     * Property names matched in each subscription's JSON, the same names RedfishSubscribeBody
     * writes.
     */
    static final String DESTINATION = "Destination";
    static final String CONTEXT = "Context";

    private final ExecutorService pool;

    public RedfishEventSubscribeWithPool() {
        this(POOL_SIZE);
    }

    public RedfishEventSubscribeWithPool(int poolSize) {
        this.pool = Executors.newFixedThreadPool(poolSize, ThreadFactoryBuilder.get("redfishEventSubscriber").build());
    }

    @Override
    public RedfishSubscribeResponse subscribe(String ip, String account, String password, RedfishSubscribeBody body) {
        return run(ip, () -> {
            URI location = controller(ip, account, password).createSubscription(body);
            // A reply without a Location gives OK with a null id rather than NOK.
            return RedfishSubscribeResponse.ok(location == null ? null : lastSegment(location));
        }, false);
    }

    @Override
    public RedfishSubscribeResponse unsubscribe(String ip, String account, String password, String destination) {
        return run(ip, () -> deleteAll(controller(ip, account, password), DESTINATION, destination), false);
    }

    @Override
    public RedfishSubscribeResponse unsubscribeWithContext(String ip, String account, String password, String context) {
        return run(ip, () -> deleteAll(controller(ip, account, password), CONTEXT, context), false);
    }

    @Override
    public RedfishSubscribeResponse isSubscribed(String ip, String account, String password, String destination) {
        return run(ip, () -> {
            List<URI> found = controller(ip, account, password).findSubscriptions(DESTINATION, destination);
            // With several matching subscriptions, the id of the first one listed is returned.
            return found.isEmpty() ? RedfishSubscribeResponse.nok("Not subscribed")
                    : RedfishSubscribeResponse.ok(lastSegment(found.get(0)));
        }, true);
    }

    public void shutdown() {
        // Interrupts running requests and drops queued ones; a later call fails in pool.submit
        // with RejectedExecutionException instead of returning a response.
        pool.shutdownNow();
    }

    private static RedfishSubscribeResponse deleteAll(RedfishEventServiceResourceController controller, String property,
            String value) throws ResourceRequestException {
        // No match still gives OK; if a delete throws, the earlier ones stay deleted and run
        // reports NOK with that error.
        for (URI subscription : controller.findSubscriptions(property, value)) {
            controller.deleteSubscription(subscription);
        }
        return RedfishSubscribeResponse.ok(null);
    }

    /**
     * Runs the request on the pool. A request that fails is NOK, or UNKNOWN for a query (the
     * answer is then not known); one that times out or is interrupted is UNKNOWN.
     */
    private RedfishSubscribeResponse run(String ip, Callable<RedfishSubscribeResponse> request, boolean query) {
        Future<RedfishSubscribeResponse> future = pool.submit(request);
        try {
            return future.get(REQUEST_TIMEOUT_SEC, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // A cause without a message is described by its toString, so detail is never null.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            LOGGER.warn("Redfish event subscription request to {} failed: {}", ip, cause.getMessage());
            LOGGER.debug("", cause);
            String detail = cause.getMessage() == null ? cause.toString() : cause.getMessage();
            // query is true only for isSubscribed, where a failure leaves the answer unknown; a
            // failed subscribe or unsubscribe counts as not done.
            return query ? RedfishSubscribeResponse.unknown(detail) : RedfishSubscribeResponse.nok(detail);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the request if it is running, or removes it from the queue
            // if it has not started.
            future.cancel(true);
            return RedfishSubscribeResponse.unknown("Timed out after " + REQUEST_TIMEOUT_SEC + " s");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            future.cancel(true);
            return RedfishSubscribeResponse.unknown("Interrupted");
        }
    }

    private static RedfishEventServiceResourceController controller(String ip, String account, String password) {
        return new RedfishEventServiceResourceController()
                .setRootService(RedfishURIUtil.getRootService(ip))
                .setUsername(account)
                .setPassword(password);
    }

    /**
     * Example: /redfish/v1/EventService/Subscriptions/3/ loses its trailing slash and yields 3; a
     * URI with no path gives null, and an empty path gives an empty id.
     */
    private static String lastSegment(URI uri) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
