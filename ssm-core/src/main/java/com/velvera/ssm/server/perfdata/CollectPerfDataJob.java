/*
 * Runs one daemon thread that takes compound events from the ExternalEventBuffer and passes each
 * one to MemoryPerfDataHandler. The thread stops once isDone is set and interrupt() wakes it from
 * take(); other errors from handling are logged and the loop goes on. A thread that has terminated
 * is rebuilt by init() before it is started again.
 */
package com.velvera.ssm.server.perfdata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectPerfDataJob {

    private static Logger logger = LoggerFactory.getLogger(CollectPerfDataJob.class);

    private final ExternalEventBuffer eventBuffer;
    private final MemoryPerfDataHandler memoryPerfDataHandler;
    private Thread jobThread = null;
    /**
     * Volatile, so the stop flag written by the caller's thread is seen by the job thread.
     */
    private volatile boolean isDone = false;

    public CollectPerfDataJob(ExternalEventBuffer eventBuffer, MemoryPerfDataHandler memoryPerfDataHandler) {
        this.eventBuffer = eventBuffer;
        this.memoryPerfDataHandler = memoryPerfDataHandler;
        this.init();
    }

    private void init() {
        final String THREAD_NAME = "CollectPerfDataJobThread";
        jobThread = new Thread(new Runnable() {

            @Override
            public void run() {
                do {
                    try {
                        CompoundEvent event = eventBuffer.take();
                        // An event taken after stop was requested is dropped rather than handled.
                        if (isDone) {
                            return;
                        }
                        // check event is available
                        if (event == null || event.getHostOid() == null || event.getHostOid().isEmpty()) {
                            continue;
                        }
                        memoryPerfDataHandler.handle(event);
                    } catch (Throwable e) {
                        // The interrupt from the stop method surfaces here as
                        // InterruptedException, and this check ends the thread.
                        if (isDone) {
                            return;
                        }
                        logger.error("Failed to collect redfish compound event", e);
                    }
                } while (true);
            }
        });

        jobThread.setDaemon(true);// avoid block the system close when the job thread is running.
        jobThread.setName(THREAD_NAME);
    }

    public void startCollectJob() {
        isDone = false;
        if (!jobThread.isAlive()) {
            // A Thread object cannot be started twice, so a finished thread is replaced by a fresh
            // one from init() before start().
            if (jobThread.getState() == Thread.State.TERMINATED) {
                init();
            }
            jobThread.start();
        }
    }

    public void stoptCollectJob() {
        isDone = true;
        jobThread.interrupt();
    }
}
