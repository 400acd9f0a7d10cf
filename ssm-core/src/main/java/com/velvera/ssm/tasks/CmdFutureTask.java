/*
 * Runs an external command as a StatusFutureTask. Its CmdCallable starts the process with stderr
 * merged into stdout, hands the output to a ProcessReaderThread, waits for the exit and turns the
 * exit code and captured summary into an IPluginState. The task and the callable hold references
 * to each other. When the process starts, call() collects the listeners registered through
 * onChange from the task and attaches them to the reader thread, so those listeners must be added
 * before the command runs. stopReadingConsole stops the reader and interrupts the thread blocked
 * waiting for the process.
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
 * Runs an external command and reads its console output through a
 * ProcessReaderThread.
 * 
 * Thread.interrupt is used to stop waiting for the process when reading of the
 * console is stopped.
 */
public class CmdFutureTask extends StatusFutureTask<IPluginState> implements IExitCodeReturn {
    private static Logger logger = LoggerFactory.getLogger(CmdFutureTask.class);

    private CmdCallable mCmdCallable;

    /**
     * Links the callable back to this task so that call() can collect its listeners. The public
     * constructors differ only in whether a plain ProcessBuilder is wrapped in an adapter.
     */
    private CmdFutureTask(CmdCallable cmdCallable, ITaskListener... listener) {
        super(cmdCallable, listener);
        this.mCmdCallable = cmdCallable;
        this.mCmdCallable.mCmdFutureTask = this;
    }

    public CmdFutureTask(ProcessBuilder processBuilder, ITaskListener... listener) {
        this(new CmdCallable(processBuilder), listener);
    }

    public CmdFutureTask(IProcessBuilder processBuilder, ITaskListener... listener) {
        this(new CmdCallable(processBuilder), listener);
    }

    @Override
    public String getSummary() {
        return mCmdCallable.getSummary();
    }

    @Override
    public int getRawExitCode() {
        // Stays -1 until waitFor returns, so it is also -1 when the process could not start or the
        // wait was interrupted.
        return this.mCmdCallable.mRealExitCode;
    }

    public int getRealExitCode() {
        return this.getRawExitCode();
    }

    public void stopReadingConsole() {
        this.mCmdCallable.stopReadingConsole();
    }

    @Override
    public ExitCodeEnum getExitCode() {
        // Only a finished task reports the exit code from its plugin state. Failed or canceled
        // tasks map to CRITICAL, running or pending tasks map to UNKNOWN, and any other status
        // gives null.
        if (getStatus() == TaskStatus.FINISHED) {
            return getValue().getExitCode();
        }
        else if (getStatus() == TaskStatus.FAILED || getStatus() == TaskStatus.CANCELED) {
            return ExitCodeEnum.CRITICAL;
        }
        else if (getStatus() == TaskStatus.RUNNING || getStatus() == TaskStatus.PENDING) {
            return ExitCodeEnum.UNKNOWN;
        }
        else {
            return null;
        }

    }

    /**
     * @return the command's output writer, or null if the process has not been started
     */
    @Nullable
    public Writer getOutWriter() {
        // The reader thread is created in call() right after the process starts, so this is null
        // before then.
        if (mCmdCallable.mReaderThread == null) {
            return null;
        }
        else {
            return mCmdCallable.mReaderThread.getOutWriter();
        }
    }

    private Collection<ICmdStatusListener> convertCmdStatusListeners() {
        // Copies under the listener collection's lock, keeping only ICmdStatusListener entries.
        // Plain ITaskListeners therefore never receive console lines.
        synchronized (mEventListeners) {
            Collection<ICmdStatusListener> listeners = new ArrayList<>();
            for (ITaskListener eventListener : mEventListeners) {
                if (eventListener instanceof ICmdStatusListener) {
                    listeners.add((ICmdStatusListener) eventListener);
                }
            }
            return listeners;
        }

    }

    public CmdFutureTask onChange(BiConsumer<String, String> consumer) {
        ICmdStatusListener listener = new ICmdStatusListener() {

            @Override
            public void onChange(String summary, String currentLine) {
                consumer.accept(summary, currentLine);
            }
        };
        // A listener added after call() has collected the listeners is not attached to the reader
        // thread that is already running.
        mEventListeners.add(listener);
        return this;
    }

    @Override
    public IPluginState getValue(long timeout, TimeUnit unit) {
        try {
            return super.getValue(timeout, unit);
        }
        catch (Exception e) {
            // Any exception from the superclass wait becomes a CRITICAL state carrying the
            // exception's message instead of being thrown to the caller.
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }
    }

    private static class CmdCallable extends AbstractProgressResult implements IProgressCallable<IPluginState> {
        IProcessBuilder mProcessBuilder;
        ProcessReaderThread mReaderThread;
        CmdFutureTask mCmdFutureTask;
        /**
         * Set only while call() runs and guarded by this object's monitor, so stopReadingConsole
         * interrupts only the thread executing the command.
         */
        Thread currentThread;
        Process process = null;
        int mRealExitCode = -1;

        public CmdCallable(ProcessBuilder processBuilder) {
            super();
            this.mProcessBuilder = new ProcessBuilderAdapter(processBuilder);
        }

        public CmdCallable(IProcessBuilder processBuilder) {
            super();
            this.mProcessBuilder = processBuilder;
        }

        /**
         * Synchronized with the blocks in call() that set and clear currentThread.
         */
        public synchronized void stopReadingConsole() {
            logger.debug("stop reading console!!");
            if (this.mReaderThread != null && this.mReaderThread.isAlive()) {
                this.mReaderThread.stopThread();
            }
            if (this.currentThread != null) {
                this.currentThread.interrupt();
            }
        }

        @Override
        public IPluginState call() {
            synchronized (this) {
                this.currentThread = Thread.currentThread();
            }
            final var start = System.currentTimeMillis();
            String cmd = getCmd(this.mProcessBuilder);
            // Cleared only when the wait is interrupted. In that case finally skips closing the
            // process.
            boolean isExit = true;
            try {

                // Merging stderr into stdout lets the single reader thread see all of the output.
                this.mProcessBuilder.redirectErrorStream(true);
                this.process = this.mProcessBuilder.start();
                this.mReaderThread = new ProcessReaderThread(this.process);

                // Notify the listeners that from CmdFutureTask
                var cmdListeners = mCmdFutureTask.convertCmdStatusListeners();
                for (ICmdStatusListener listener : cmdListeners) {
                    mReaderThread.addListener(listener);
                }
                this.mReaderThread.start();

                if (logger.isDebugEnabled()) {
                    logger.trace("Process Before");
                }
                // Blocks until the process exits. An interrupt from stopReadingConsole ends up in
                // the InterruptedException branch.
                this.mRealExitCode = this.process.waitFor();

                if (logger.isDebugEnabled()) {
                    logger.trace("Process After:{}\n {}", mRealExitCode, mReaderThread.getSummary());
                }

                // Once the process has exited, the reader is stopped. If it is still alive, it is
                // interrupted and joined so that its summary is complete before the result is
                // built.
                this.mReaderThread.stopThread();// Stop reading the plugin console so the thread will die.

                if (this.mReaderThread.isAlive()) {
                    try {
                        this.mReaderThread.interrupt();
                        this.mReaderThread.join();
                    }
                    catch (InterruptedException e2) {
                        logger.debug("readerThread.join(): ", e2);
                    }
                }

                // Passes the start time taken at the beginning of call() together with the exit
                // code and captured output.
                return PluginStateUtil.processPluginState(this.mRealExitCode, this.mReaderThread.getSummary(), start);

            }
            catch (IOException e) {
                logger.error("Execute cmd fail:", e);

                // Reached when the process cannot be started. The error includes the command line
                // rebuilt by getCmd.
                return PluginStateUtil.getCannotStartProcessError(cmd, e, start);
            }
            catch (InterruptedException e) {
                logger.trace("Execute cmd intterupt:", e);
                isExit = false;
                // Stopping the console reader is reported as OK, not as a failure.
                return new PluginStateImpl(ExitCodeEnum.OK, "Interrupt for close console reader.");
            }
            catch (Throwable e) {
                logger.error("Exec fail:", e);
                return PluginStateUtil.getCannotStartProcessError(cmd, e, start);
            }
            finally {
                synchronized (this) {
                    this.currentThread = null;
                }
                if (isExit) {
                    Cleaner.close(this.process);
                }
            }
        }

        private String getCmd(IProcessBuilder builder) {
            StringBuffer cmd = new StringBuffer();
            // Joins the arguments with a space after each one. ["cmd", "/c", "dir"] gives "cmd /c
            // dir " with a trailing space.
            for (String command : builder.command()) {
                cmd.append(command).append(" ");
            }
            return cmd.toString();
        }

        @Override
        public String getSummary() {
            // Empty until call() has created the reader thread.
            if (this.mReaderThread != null) {
                return this.mReaderThread.getSummary();
            }
            return "";
        }

        @Override
        public int getPercentage() {
            return 0;
        }

    }
}
