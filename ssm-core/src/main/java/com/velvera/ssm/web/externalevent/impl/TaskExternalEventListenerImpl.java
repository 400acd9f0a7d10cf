/*
 * Buffers incoming external events in a queue and lets a caller block until one matching a
 * predicate arrives or the timeout passes. process is the producer side and waitFor the consumer;
 * they share only the queue, so an event that arrives before waitFor is called is still seen.
 */
package com.velvera.ssm.web.externalevent.impl;

import com.velvera.ssm.externalevent.ExternalEvent;
import com.velvera.ssm.web.externalevent.TaskExternalEventListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExternalEventListenerImpl implements TaskExternalEventListener {

    private static Logger logger = LoggerFactory.getLogger(TaskExternalEventListenerImpl.class);

    private BlockingQueue<ExternalEvent> queue;

    public TaskExternalEventListenerImpl() {
        this.queue = new LinkedBlockingQueue<>();
    }

    @Override
    public void process(ExternalEvent event) {
        queue.add(event);
    }

    @Override
    public void waitFor(Predicate<ExternalEvent> predicate, long timeout, TimeUnit unit) {
        long startTime = System.currentTimeMillis();
        long timeoutMillis = unit.toMillis(timeout);
        long duration = System.currentTimeMillis() - startTime;

        while(duration < timeoutMillis) {
            try {
                // Waits only for the time left: a 5 second timeout gives 5000 ms, and after 1200
                // ms have passed the poll waits 3800 ms. Events that fail the predicate are
                // removed from the queue and dropped.
                ExternalEvent event = queue.poll(timeoutMillis-duration, TimeUnit.MILLISECONDS);

                if(event != null && predicate.test(event)) {
                    break;
                }
            } catch (InterruptedException e) {
                logger.error("Failed to get externalEvent from blockingQueue", e);
                Thread.currentThread().interrupt();
                break;
            }

            duration = System.currentTimeMillis() - startTime;
        }
    }
}
