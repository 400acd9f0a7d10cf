/*
 * Runs an external command as a trackable task and turns its exit code and merged console output
 * into a plugin state. The private constructor links the task to its inner callable. The
 * callable's call starts the process, attaches a reader thread to its output and hands that thread
 * the task's command-status listeners. It then waits for the process to exit and lets the reader
 * finish before building the result. Exit code, summary and output writer are read from the
 * callable's fields, so they carry data only once call has started the process. stopReadingConsole
 * may come from another thread and interrupts the waiting call through a lock shared with it.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.exec.IProcessBuilder;
import com.velvera.ssm.common.exec.ProcessBuilderAdapter;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IExitCodeReturn;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.PluginStateUtil;
import com.velvera.ssm.plugin.ProcessReaderThread;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * It used to excute console command and asyn reading it's result.
 * 
 */
public class CmdFutureTask extends StatusFutureTask<IPluginState> implements IExitCodeReturn {
    private static Logger logger = LoggerFactory.getLogger(CmdFutureTask.class);
    /**
     * Linked in both directions: the callable reaches back through mCmdFutureTask to collect
     * listeners when it runs.
     */
    private CmdCallable mCmdCallable;

    private CmdFutureTask(CmdCallable aCallable, ITaskListener... aListeners) {
        super(aCallable, aListeners);
        mCmdCallable = aCallable;
        // The back link must be set here, before the task can run, because call dereferences it to
        // collect listeners.
        mCmdCallable.mCmdFutureTask = this;
    }

    /**
     * The callable wraps a plain ProcessBuilder in a ProcessBuilderAdapter, so both public
     * constructors end up working through IProcessBuilder.
     */
    public CmdFutureTask(ProcessBuilder aProcessBuilder, ITaskListener... aEventListeners) {
        this(new CmdCallable(aProcessBuilder), aEventListeners);
    }

    public CmdFutureTask(IProcessBuilder aProcessBuilder, ITaskListener... aEventListeners) {
        this(new CmdCallable(aProcessBuilder), aEventListeners);
    }

    @Override
    public String getSummary() {
        return mCmdCallable.getSummary();
    }

    @Override
    public int getRawExitCode() {
        // Stays -1 until waitFor returns, so -1 also covers a process that has not exited or never
        // started.
        return mCmdCallable.mRealExitCode;
    }

    public int getRealExitCode() {
        return getRawExitCode();
    }

    public void stopReadingConsole() {
        mCmdCallable.stopReadingConsole();
    }

    @Override
    public ExitCodeEnum getExitCode() {
        // FINISHED maps to the exit code of the returned state, FAILED or CANCELED count as
        // CRITICAL, and RUNNING or PENDING count as UNKNOWN; any other status gives null.
        if (getStatus() == TaskStatus.FINISHED) {
            return getValue().getExitCode();
        } else if (getStatus() == TaskStatus.FAILED || getStatus() == TaskStatus.CANCELED) {
            return ExitCodeEnum.CRITICAL;
        } else if (getStatus() == TaskStatus.RUNNING || getStatus() == TaskStatus.PENDING) {
            return ExitCodeEnum.UNKNOWN;
        } else {
            return null;
        }
    }

    @Nullable
    public Writer getOutWriter() {
        // The reader thread exists only once call has started the process, so this returns null
        // before that.
        if (mCmdCallable.mReaderThread == null) {
            return null;
        }
        return mCmdCallable.mReaderThread.getOutWriter();
    }

    private static class CmdCallable extends AbstractProgressResult implements IProgressCallable<IPluginState> {
        IProcessBuilder mProcessBuilder;
        ProcessReaderThread mReaderThread;
        CmdFutureTask mCmdFutureTask;
        Thread currentThread;

        Process process = null;
        int mRealExitCode = -1;

        public CmdCallable(ProcessBuilder aProcessBuilder) {
            super();
            mProcessBuilder = new ProcessBuilderAdapter(aProcessBuilder);
        }

        public CmdCallable(IProcessBuilder aProcessBuilder) {
            super();
            mProcessBuilder = aProcessBuilder;
        }

        /**
         * Synchronized with the blocks in call that set and clear currentThread, so the interrupt
         * only reaches a thread still inside call.
         */
        public synchronized void stopReadingConsole() {
            logger.debug("stop reading console!!");
            if (mReaderThread != null && mReaderThread.isAlive()) {
                mReaderThread.stopThread();
            }
            if (currentThread != null) {
                // Interrupting the thread blocked in waitFor makes call take the
                // InterruptedException path and return OK without closing the process.
                currentThread.interrupt();
            }
        }

        @Override
        public IPluginState call() {
            synchronized (this) {
                // Recorded so that stopReadingConsole can interrupt the wait below.
                currentThread = Thread.currentThread();
            }

            long start = System.currentTimeMillis();
            String cmd = getCmd(mProcessBuilder);
            // Cleared only on interruption, which keeps the finally block from closing the
            // process.
            boolean stopProcess = true;

            try {
                mProcessBuilder.redirectErrorStream(true); // merge StdErr + StdOut
                process = mProcessBuilder.start();
                mReaderThread = new ProcessReaderThread(process);

                // Listeners are copied from the task at this moment, so one added by onChange
                // after the task starts running is not attached to the reader.
                for (ICmdStatusListener listener : mCmdFutureTask.convertCmdStatusListeners()) {
                    mReaderThread.addListener(listener);
                }
                mReaderThread.start();

                if (logger.isDebugEnabled()) {
                    logger.trace("Process Before");
                }
                mRealExitCode = process.waitFor();
                if (logger.isDebugEnabled()) {
                    logger.trace("Process After:{}\n {}", mRealExitCode, mReaderThread.getSummary());
                }
                // The reader is stopped and joined before its summary is read, so the returned
                // state holds all output read up to the exit.
                mReaderThread.stopThread();
                if (mReaderThread.isAlive()) {
                    try {
                        mReaderThread.interrupt();
                        mReaderThread.join();
                    } catch (InterruptedException e) {
                        logger.debug("readerThread.join(): ", e);
                    }
                }
                return PluginStateUtil.processPluginState(mRealExitCode, mReaderThread.getSummary(), start);
            } catch (IOException ex) {
                logger.error("Execute cmd fail:", ex);
                return PluginStateUtil.getCannotStartProcessError(cmd, ex, start);
            } catch (InterruptedException ex) {
                logger.trace("Execute cmd intterupt:", ex);
                // interrupted might be cause by waitFor Exception or process
                // close by remote
                stopProcess = false;
                return new PluginStateImpl(ExitCodeEnum.OK, "Interrupt for close console reader.");
            } catch (Throwable ex) {
                logger.error("Exec fail:", ex);
                return PluginStateUtil.getCannotStartProcessError(cmd, ex, start);
            } finally {
                // Cleared under the lock so a later stopReadingConsole cannot interrupt this
                // thread after it has left call.
                synchronized (this) {
                    currentThread = null;
                }
                if (stopProcess) {
                    Cleaner.close(process);
                }
            }
        }

        /**
         * Used only to name the command in cannot-start errors; each part gets a trailing space,
         * so ["ls", "-l"] becomes "ls -l ".
         */
        private String getCmd(IProcessBuilder aProcessBuilder) {
            StringBuffer sb = new StringBuffer();
            for (String cmd : aProcessBuilder.command()) {
                sb.append(cmd);
                sb.append(" ");
            }
            return sb.toString();
        }

        @Override
        public String getSummary() {
            // Empty until the process has started and the reader thread exists.
            if (mReaderThread != null) {
                return mReaderThread.getSummary();
            } else {
                return "";
            }
        }

        @Override
        public int getPercentage() {
            // A console command reports no progress, so the percentage stays at 0.
            return 0;
        }
    }

    /**
     * Snapshot taken under the lock on mEventListeners, holding only the listeners that are
     * ICmdStatusListener.
     */
    private Collection<ICmdStatusListener> convertCmdStatusListeners() {
        Collection<ICmdStatusListener> result;
        synchronized (mEventListeners) {
            result = new ArrayList<ICmdStatusListener>();
            for (ITaskListener listener : mEventListeners) {
                if (listener instanceof ICmdStatusListener) {
                    result.add((ICmdStatusListener) listener);
                }
            }
        }

        return result;
    }

    /**
     * Wraps the callback as a command-status listener and returns this for chaining; it must be
     * added before the task runs to reach the reader thread.
     */
    public CmdFutureTask onChange(BiConsumer<String, String> aBiConsumer) {
        ICmdStatusListener listener = new ICmdStatusListener() {
            @Override
            public void onChange(String aLine, String aOutput) {
                aBiConsumer.accept(aLine, aOutput);
            }
        };
        mEventListeners.add(listener);
        return this;
    }

    @Override
    public IPluginState getValue(long timeout, TimeUnit unit) {
        try {
            return super.getValue(timeout, unit);
        } catch (Exception e) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }
}
