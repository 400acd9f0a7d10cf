/*
 * A lazily created singleton that owns at most one Quartz scheduler for polling. start replaces
 * any existing scheduler with a new one, puts the PollingInfo into its context under
 * notification_info, registers the polling job and starts it. shutdown releases the scheduler and
 * clears the reference.
 */
package com.velvera.ssm.agent.plugin.notification;

import com.velvera.ssm.common.SchedulerUtil;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Notifier {
    private Logger logger = LoggerFactory.getLogger(Notifier.class);

    private Scheduler mScheduler = null;
    private static Notifier mInstance = null;

    private Notifier() {
    };

    public Scheduler getScheduler() {
        return mScheduler;
    }

    /**
     * Synchronized on the class, so two concurrent first calls cannot create two instances.
     */
    synchronized public static Notifier getInstance() {
        if (null == mInstance) {
            mInstance = new Notifier();
        }

        return mInstance;
    }

    public synchronized void start(PollingInfo pi) throws SchedulerException {
        // release any scheduler still held before replacing it
        if (this.mScheduler != null) {
            SchedulerUtil.shutdownAndIgnoringException(this.mScheduler);
            this.mScheduler = null;
        }
        // create a new scheduler carrying the polling info in its context
        this.mScheduler = SchedulerUtil.newScheduler("polling", 5);
        // Stored before the job is set up and the scheduler started, so the settings are present
        // when the first job can fire.
        this.mScheduler.getContext().put("notification_info", pi);
        QuartzUtil.setupPollingJob(mScheduler, pi);
        this.mScheduler.start();
        this.logger.info("\tRestart Quartz schedule............");

    }

    public synchronized void shutdown() {
        // Leaves mScheduler null, so a later start skips its release step and getScheduler returns
        // null until start runs again.
        SchedulerUtil.shutdownAndIgnoringException(mScheduler);
        mScheduler = null;
    }

}
