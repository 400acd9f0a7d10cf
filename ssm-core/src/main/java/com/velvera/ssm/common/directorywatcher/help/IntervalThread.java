/*
 * Runs a subclass's doInterval over and over on a background daemon thread, with a sleep of the
 * set interval after each call. start sets the active flag and creates the thread at most once,
 * and only if the interval is positive. stop clears the flag, interrupts the thread and drops it,
 * so the loop ends after its current pass. The interval is given in seconds but stored in
 * milliseconds.
 */
package com.velvera.ssm.common.directorywatcher.help;

import com.velvera.ssm.exception.DefaultErrorHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class IntervalThread implements Runnable {
    private static Logger logger = LoggerFactory.getLogger(IntervalThread.class);
    
    private boolean active = false;
    private int interval = -1;
    private String name;
    private Thread runner;

    public IntervalThread(final int intervalSeconds, final String name) {
        // The value is converted to milliseconds, so 5 seconds becomes 5000.
        this.interval = intervalSeconds * 1000;
        this.name = name;
    }

    public void start() {
        active = true;

        // With a zero or negative interval no thread starts, though active is still set to true.
        // Calling start again while a thread exists creates no second thread.
        if (runner == null && interval > 0) {
            runner = new Thread(this, name);
            runner.setDaemon(true);
            runner.setUncaughtExceptionHandler(DefaultErrorHandler.get());
            runner.start();
        }
    }

    public void stop() {
        active = false;
        if (runner != null) {
            runner.interrupt();
        }
        runner = null;
    }

    @Override
    public void run() {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        while(active) {
            try {
                doInterval();
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                logger.warn(e.getMessage());
            }
        }
    }
    
    @Override
    public String toString() {
        return name;
    }

    protected abstract void doInterval();

    public int getInterval() {
        return interval;
    }

    /**
     * Takes seconds, like the constructor, and the running loop uses the new value at its next
     * sleep.
     */
    public void setInterval(int intervalSeconds) {
        this.interval = intervalSeconds * 1000;
    }
}
