package com.velvera.ssm.common;

import java.util.Date;
import java.util.Properties;

import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchedulerUtil {

    /**
     * None of these helpers keeps state, and all of them are static.
     */
    private static Logger logger = LoggerFactory.getLogger(SchedulerUtil.class);

    /**
     * Creates a new Quartz {@code Scheduler}.
     *
     * @param name The scheduler name.
     * @param maxThread The maximum thread count.
     *
     * @return {@code Scheduler}
     * @throws SchedulerException
     */
    public static Scheduler newScheduler(String name, int maxThread) throws SchedulerException {
        final StdSchedulerFactory schedFact = new StdSchedulerFactory();
        final Properties props = new Properties();

        // Quartz keys schedulers by instance name, so a second call with a name already in use
        // returns the existing scheduler.
        props.put("org.quartz.scheduler.instanceName", name);
        props.put("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
        props.put("org.quartz.threadPool.threadCount", String.valueOf(maxThread));
        // On shutdown, running jobs that support interruption are interrupted.
        props.put("org.quartz.scheduler.interruptJobsOnShutdown", "true");

        schedFact.initialize(props);
        // The returned scheduler is not started, so the caller must call start().
        return schedFact.getScheduler();
    }

    /**
     * Shutdown and clean up resources of a Quartz {@code Scheduler}.
     *
     * @param sched
     * @throws SchedulerException
     */
    public static void shutdown(Scheduler sched) throws SchedulerException {
        if (null != sched) {
            sched.shutdown();
        }
    }

    /**
     * Shutdown and clean up resources of a Quartz {@code Scheduler}. And ignoring the
     * outstanding exception. Usually used within {@code finally} block.
     *
     * @param sched
     */
    public static void shutdownAndIgnoringException(Scheduler sched) {
        try {
            if (null != sched) {
                sched.shutdown();
            }
        } catch (SchedulerException ex) {
            logger.error("Fails to shutdown Quartz scheduler.", ex);
        }
    }

    /**
     * Gets the next tick time.
     *
     * @param lastDueTime Last due time.
     * @param specTime Specified time.
     * @param secondsInterval Seconds interval.
     *
     * @return The next tick time in the {@code Date} instance.
     */
    public static Date getNextScheduledTime(Date lastDueTime, Date specTime, int secondsInterval) {
        // An inverted pair is only logged, and the result is then lastDueTime plus one interval.
        if (lastDueTime.after(specTime)) {
            logger.error("Infeasible path: "
                + "previous time({}) is after current time({}).", lastDueTime, specTime);
        }

        long nextDueTime = lastDueTime.getTime();
        // The multiplication is done in long arithmetic so that large intervals do not overflow
        // int.
        final long interval = secondsInterval * 1000L;
        final long curTime = specTime.getTime();

        nextDueTime += interval;

        // A positive interval is expected. The result is the first tick strictly after specTime.
        // For example, with a last due time of 10:00:00, a specTime of 10:00:25 and 10 seconds,
        // the result is 10:00:30.
        while (nextDueTime <= curTime) {
            nextDueTime += interval;
        }

        return new Date(nextDueTime);
    }
}
