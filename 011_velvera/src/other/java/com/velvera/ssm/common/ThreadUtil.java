/*
 * Wraps blocking thread calls so callers need not handle InterruptedException, and runs jobs on an
 * ExecutorService with a time limit. sleep and join send an interruption to an
 * InterruptedExceptionHandler, which is LOG_EXCEPTION unless the caller gives one. logTraceStack
 * writes the current stack at trace level. A TimedTask bundles a name, a timeout with its
 * TimeUnit, and the job, and executeTimedTask submits that job and waits at most that long.
 * calcTotalTimeout sizes the total wait for a batch of tasks spread over a pool.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.InterruptedExceptionHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for thread
 *
 */
public class ThreadUtil {

    private static Logger logger = LoggerFactory.getLogger(ThreadUtil.class);

    public static final int SUM_THREAD_POOL_SIZE = 50;

    /**
     * The handler receives the caught exception. sleep itself neither rethrows it nor restores the
     * thread's interrupt flag, so any such step is left to the handler.
     */
    public static void sleep(long millis, InterruptedExceptionHandler hanlder) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            hanlder.handle(e);
        }
    }

    public static void sleep(long millis) {
        sleep(millis, InterruptedExceptionHandler.LOG_EXCEPTION);
    }

    public static void join(Thread thread) {
        try {
            thread.join();
        } catch (InterruptedException e) {
            InterruptedExceptionHandler.LOG_EXCEPTION.handle(e);
        }
    }

    public static void logTraceStack() {
        /**
         * Frequent call of getStackTrace() might cause a performance penalty
         */
        if (!logger.isTraceEnabled())
            return;

        StringBuffer sb = new StringBuffer();
        for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
            sb.append(ste).append("\n");
        }
        logger.trace(sb.toString());
    }

    public static void executeTimedTask(ExecutorService pool, TimedTask<Runnable> timedTask) {
        Future<?> task = pool.submit(timedTask.getJob());
        try {
            // Blocks until the job finishes or the timeout passes, and cancel(true) then
            // interrupts the job if it is still running. A timeout is only logged, and the method
            // returns normally. A job failure, an interruption of the waiting thread or a
            // cancellation is handed to Errors.asRuntime, and the result is thrown.
            task.get(timedTask.getTimeout(), timedTask.getTimeUnit());
        } catch (TimeoutException e) {
            task.cancel(true);
            logger.warn("Execute {} timeout.", timedTask.getTaskName(), e);
        } catch (Exception e) {
            task.cancel(true);
            throw Errors.asRuntime(e);
        }
    }

    public static int calcTotalTimeout(int taskNumber, int taskTimeout, int poolSize) {
        // Tasks run in waves of poolSize, so the total is the number of waves times one task's
        // timeout. For example, 120 tasks on a pool of 50 with 10 per task gives ceil(2.4) = 3
        // waves, so the total is 30.
        int timeout = (int) (Math.ceil((double) taskNumber / (double) poolSize) * taskTimeout);
        logger.debug("taskNumber:[{}], timeout: [{}]", taskNumber, timeout);
        return timeout;
    }

    public static class TimedTask<T> {

        private String taskName;

        private int timeout;

        private TimeUnit unit;

        private T job;

        /**
         * Fills all four fields, and no setters follow, so a task's name, timeout, unit and job
         * stay fixed after creation.
         */
        public static <T> TimedTask<T> create(String taskName, int timeout, TimeUnit unit, T job) {
            TimedTask<T> task = new TimedTask<>();
            task.taskName = taskName;
            task.timeout = timeout;
            task.unit = unit;
            task.job = job;
            return task;
        }

        public int getTimeout() {
            return this.timeout;
        }

        public String getTaskName() {
            return this.taskName;
        }

        public TimeUnit getTimeUnit() {
            return this.unit;
        }

        public T getJob() {
            return this.job;
        }
    }
}
