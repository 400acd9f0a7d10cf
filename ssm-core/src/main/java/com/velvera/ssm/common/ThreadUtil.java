/*
 * Provides helpers for sleeping and joining with interrupt handling, for logging the current stack
 * at trace level, for running a job on an executor with a time limit, and for sizing an overall
 * timeout for a batch of tasks. TimedTask carries a job together with its name, limit and unit
 * into executeTimedTask.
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

public class ThreadUtil {
    private static Logger logger = LoggerFactory.getLogger(ThreadUtil.class);

    public static final int SUM_THREAD_POOL_SIZE = 50;

    public static class TimedTask<T> {
        private String taskName;
        private int timeout;
        private T job;
        private TimeUnit unit;

        public static <T> TimedTask<T> create(String taskName, int timeout, TimeUnit unit, T job) {
            TimedTask<T> t = new TimedTask<>();
            t.taskName = taskName;
            t.timeout = timeout;
            t.unit = unit;
            t.job = job;
            return t;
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

    /**
     * An interrupt during the sleep is passed to the given handler instead of propagating. The
     * thread's interrupt flag is already cleared when the handler runs, so restoring it is up to
     * the handler.
     */
    public static void sleep(long ms, InterruptedExceptionHandler handler) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            handler.handle(e);
        }
    }

    public static void sleep(long ms) {
        sleep(ms, InterruptedExceptionHandler.LOG_EXCEPTION);
    }


    /**
     * Wait for thread to complete.
     *
     * @param thread Thread to wait
     */
    public static void join(Thread thread) {
        try {
            thread.join();
        } catch (InterruptedException e) {
            InterruptedExceptionHandler.LOG_EXCEPTION.handle(e);
        }
    }

    public static void logTraceStack() {
        // Returns early so that the stack string is built only when trace logging is on.
        if (!logger.isTraceEnabled()) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        for (StackTraceElement trace : traces) {
            sb.append(trace).append("\n");

        }

        logger.trace(sb.toString());
    }

    /**
     * Blocks the caller until the job finishes or the limit passes. On timeout, the job is
     * cancelled with interruption and only a warning is logged, so the caller returns normally.
     * Any other failure, such as the job's own exception or an interrupt while waiting, also
     * cancels the job and is rethrown through Errors.asRuntime.
     */
    public static void executeTimedTask(ExecutorService executor, TimedTask<Runnable> timedTask) {
        Future<?> task = executor.submit(timedTask.getJob());
        try {
            task.get(timedTask.getTimeout(), timedTask.getTimeUnit());
        } catch (TimeoutException e) {
            task.cancel(true);
            logger.warn("Execute {} timeout.", timedTask.getTaskName(), e);
        }
        catch (Exception e) {
            task.cancel(true);
            throw Errors.asRuntime(e);
        }
    }


    /**
     * Treats the tasks as waves of threadPoolSize each: ceil(tasksNum / threadPoolSize) waves
     * times timeout. Example: 120 tasks, a pool of 50 and a timeout of 10 give ceil(2.4) = 3
     * waves, so 30. A pool size of 0 gives infinity, which the cast turns into Integer.MAX_VALUE
     * when the task count and timeout are positive.
     */
    public static int calcTotalTimeout(int tasksNum, int timeout, int threadPoolSize) {
        // The division is done in double so that the fraction survives for the ceiling; integer
        // division would turn 120/50 into 2.
        double threadUsage = tasksNum;
        threadUsage /= threadPoolSize;
        int totalTimeout = (int) (Math.ceil(threadUsage) * timeout);
        logger.debug("taskNumber:[{}], timeout: [{}]", tasksNum, totalTimeout);

        return totalTimeout;
    }
}
