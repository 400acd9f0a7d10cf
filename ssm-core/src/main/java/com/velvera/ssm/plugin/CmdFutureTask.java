/*
 * Runs an external command from a ProcessBuilder as a FutureTask and turns the result into an
 * IPluginState. The inner CmdCallable starts the process, runs a ProcessReaderThread beside it,
 * waits for the exit and maps the exit code through ExitCodeEnum. The outer task reads the
 * callable's fields for the summary and the raw exit code. The getValue methods wrap the blocking
 * get, so interruption, execution failure and timeout all come back as a CRITICAL state rather
 * than as exceptions.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.common.Cleaner;

import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FutureTask that runs a shell command built by a {@link ProcessBuilder}
 * and reports its outcome as an {@link IPluginState}.
 *
 * @see java.util.concurrent.FutureTask
 */

public class CmdFutureTask extends FutureTask<IPluginState> implements Serializable {

    private static final long serialVersionUID = 1L;

    private static Logger logger = LoggerFactory.getLogger(CmdFutureTask.class);

    /**
     * Kept as a field because FutureTask gives no access to its callable, and getSummary,
     * getRealExitCode and addListener read this callable's fields.
     */
    private CmdCallable mCmdCallable;

    private CmdFutureTask(CmdCallable cmp) {
        super(cmp);
        this.mCmdCallable = cmp;
    }

    public CmdFutureTask(ProcessBuilder pb) {
        this(new CmdCallable(pb));
    }

    /**
     * Returns an empty string until call() has created the reader thread.
     */
    public String getSummary() {
        if (mCmdCallable.mReaderThread != null) {
            return mCmdCallable.mReaderThread.getSummary();
        }

        return "";
    }

    /**
     * Returns -1 until the process has exited, and the value stays -1 if the process never
     * started.
     */
    public int getRealExitCode() {
        return mCmdCallable.mRealExitCode;
    }

    /**
     * Works only after call() has created the reader thread; before that the field is null.
     */
    public void addListener(com.velvera.ssm.tasks.ICmdStatusListener lis) {
        mCmdCallable.mReaderThread.addListener(lis);
    }

    /**
     * A timeout does not cancel the task, so the command can keep running after a CRITICAL result
     * is returned.
     */
    public IPluginState getValue(long timeout, TimeUnit unit) {
        try {
            return get(timeout, unit);
        } catch (InterruptedException e) {
            logger.warn("Interrupt:", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        } catch (ExecutionException e) {
            logger.warn("Execute error:", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        } catch (TimeoutException e) {
            logger.warn("Timeout:", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    public IPluginState getValue(long timeout) {
        return getValue(timeout, TimeUnit.SECONDS);
    }

    /**
     * The default wait is 60 seconds.
     */
    public IPluginState getValue() {
        return getValue(60L);
    }

    private static class CmdCallable implements Callable<IPluginState>, Serializable {

        private static final long serialVersionUID = 1L;

        ProcessBuilder mProcessBuilder;

        ProcessReaderThread mReaderThread;

        int mRealExitCode = -1;

        public CmdCallable(ProcessBuilder pb) {
            mProcessBuilder = pb;
        }

        @Override
        public IPluginState call() {
            Process proc = null;

            String cmd = this.getCmd(mProcessBuilder);

            try {
                proc = mProcessBuilder.start();
                mReaderThread = new ProcessReaderThread(proc);
                // The reader is started before waitFor, so it runs alongside the process rather
                // than after the process exits.
                mReaderThread.start();
                this.mRealExitCode = proc.waitFor();

                // Interrupting and joining the reader makes it finish before its summary is read
                // below.
                if (mReaderThread.isAlive()) {
                    try {
                        mReaderThread.interrupt();
                        mReaderThread.join();
                    } catch (InterruptedException e) {
                        logger.debug("readerThread.join(): ", e);
                    }
                }

                // Exit codes with no matching enum value map to NULL: exit 0 gives OK, 2 gives
                // CRITICAL and 127 gives NULL.
                return new PluginStateImpl(ExitCodeEnum.valueOf(this.mRealExitCode), mReaderThread.getSummary());
            } catch (IOException e) {
                logger.error("Execute cmd fail:", e);
                return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Cannot start a process to execute the command:" + cmd
                        + " caused by: " + e.getMessage());
            } catch (InterruptedException e) {
                logger.warn("Execute cmd intterupt:", e);

                // An interrupt while waiting is reported as WARNING, unlike the CRITICAL state
                // used for a failed start.
                return new PluginStateImpl(ExitCodeEnum.WARNING, cmd + " was interrupted");
            } finally {
                Cleaner.close(proc);
            }
        }

        /**
         * Each argument is followed by one space, so [ls, -l] gives "ls -l " with a trailing
         * space.
         */
        private String getCmd(ProcessBuilder pb) {
            StringBuffer cmdLine = new StringBuffer();

            for (String c : pb.command()) {
                cmdLine.append(c).append(" ");
            }

            return cmdLine.toString();
        }

    }
}
