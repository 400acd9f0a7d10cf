/*
 * Queues check-now requests and runs them one at a time on a single background daemon thread.
 * handle adds an event to a CheckNowBuffer, and the thread blocks in take until an event is due.
 * It then passes the event's oid, parsed as an int, and its delay duration to the CheckNowHandler
 * set through setCheckNowHandler. The constructor creates and starts the thread, so events can be
 * queued before a handler is set; any taken while it is still null are consumed and dropped.
 */
package com.velvera.ssm.server.redfish.internal;

import com.velvera.ssm.server.scheduling.CheckNowHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BufferedCheckNowHandler {
    private static Logger logger = LoggerFactory.getLogger(BufferedCheckNowHandler.class);
    private CheckNowHandler checkNowHandler = null;
    private CheckNowBuffer checkNowBuffer = null;
    private Thread jobThread = null;
    /**
     * volatile so the write in stoptHandlerJob is seen by the worker loop on its next check.
     */
    private volatile boolean isDone = false;

    public BufferedCheckNowHandler() {
        init();
        startHandlerJob();
    }

    private void init() {
        String THREAD_NAME = "BufferedCheckNowHandlerThread";
        final String FAILED_TO_EXECUTE_CHECK_NOW = "Failed to execute check now";

        checkNowBuffer = new CheckNowBuffer();
        jobThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // stoptHandlerJob sets isDone before interrupting, so the InterruptedException
                // from a blocked take is caught below and the loop then exits on this check.
                while (!isDone) {

                    try {
                        CheckNowEvent event = checkNowBuffer.take();

                        if (event != null && event.getOid() != null && !event.getOid().isEmpty()) {
                            logger.info("Check now redfish by event oid={}", event.getOid());
                            if (checkNowHandler != null) {
                                // A non-numeric oid throws NumberFormatException here, which the
                                // catch logs; the loop keeps running for later events.
                                checkNowHandler.handle(Integer.parseInt(event.getOid()),
                                        event.getServiceCheckNowDelayDuration());
                            }
                        }
                    } catch (Throwable e) {
                        logger.error(FAILED_TO_EXECUTE_CHECK_NOW, e);
                    }
                }
            }
        });
        jobThread.setDaemon(true);
        jobThread.setName(THREAD_NAME);
    }

    public void handle(CheckNowEvent event) {
        checkNowBuffer.add(event);
    }

    public void setCheckNowHandler(CheckNowHandler handler) {
        this.checkNowHandler = handler;
    }

    void startHandlerJob() {
        isDone = false;

        if (!jobThread.isAlive()) {
            jobThread.start();
        }
    }

    void stoptHandlerJob() {
        isDone = true;
        jobThread.interrupt();
    }
}
