/*
 * Runs external commands as child processes and turns each run into an IPluginState with an exit
 * code and a summary. The blocking execute overloads first put their input into one form: a
 * command string split on spaces, an array or a list, with a directory optionally prefixed to the
 * executable. They then wrap it in a ProcessBuilder and hand it to executeWithTimeout, with either
 * the caller's timeout or the 60-second default. executeWithTimeout merges stderr into stdout and
 * reads that stream on a StreamReaderThread. It waits on a ProcessWatcher for up to the timeout,
 * then tears down both threads and the process. The executeAsync overloads instead wrap the
 * builder in a CmdFutureTask and run it on a new named thread, while the static settings and
 * counters are shared by every caller in the JVM.
 */
package com.velvera.ssm.plugin;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.StringUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only helper: the private constructor keeps it from being instantiated, and every field it
 * holds is static.
 */
public class PluginInvocater {
    private static int SLEEP = 500;
    /**
     * Poll interval in ms handed to each StreamReaderThread, and also the pause after the process
     * exits that lets the reader catch the last output. It is a plain static, so a change through
     * setReaderSleep affects every later run in the JVM.
     */
    private static int READER_SLEEP = 200;

    /**
     * Used by the execute overloads that take no timeout argument, so those runs wait 60 s, i.e.
     * 60000 ms in the watcher join.
     */
    private static int DEFAULT_TIMEOUT_SECOND = 60;

    private static int count = 0;

    /**
     * Synchronized so that concurrent executions each get a distinct, increasing number for the
     * completion log line.
     */
    private static synchronized int nextCount() {
        return ++count;
    }

    private static Logger logger = LoggerFactory.getLogger(PluginInvocater.class);

    private PluginInvocater() {
    }

    /**
     * Feeds the async thread names: incrementAndGet gives 1 to the first executeAsync call, so
     * that thread is named ExecCmd_Async_1.
     */
    private static AtomicLong execCount = new AtomicLong(0);

    /**
     * Set sleep(ms) before thread validate the process status.
     * 
     * @param sleep
     *            sleep
     */
    public static void setSleep(int sleep) {
        PluginInvocater.SLEEP = sleep;
    }

    /**
     * @return sleep
     */
    public static int getSleep() {
        return PluginInvocater.SLEEP;
    }

    /**
     * Set sleep(ms) used by the stream reader thread.
     * 
     * @param readerSleep
     *            READER_SLEEP
     */
    public static void setReaderSleep(int readerSleep) {
        PluginInvocater.READER_SLEEP = readerSleep;
    }

    /**
     * @return READER_SLEEP
     */
    public static int getReaderSleep() {
        return PluginInvocater.READER_SLEEP;
    }

    /**
     * Prefixes the executable (element 0) with the directory by writing into the caller's array,
     * so the array passed in is changed and also returned. The directory is never passed to
     * ProcessBuilder.directory; it only becomes part of the executable path, after which the
     * separators are converted to the platform form. A null directory or an empty array leaves the
     * command untouched. Example: dir "bin" and {"check", "-v"} set element 0 to
     * appendFileSeparator("bin") plus "check".
     */
    static String[] appendWorkingDir(String[] command, String workingDir) {
        if ((null != workingDir) && (0 != command.length)) {
            command[0] = StringUtil.appendFileSeparator(workingDir) + command[0];
            command[0] = StringUtil.replaceWithPlatformFileSeparator(command[0]);
        }
        return command;
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param command
     *            command
     * @param workingDir
     *            workingDir
     * @return state
     * @throws PluginExecutionException
     *             e
     */
    public static IPluginState execute(String[] command, String workingDir) throws PluginExecutionException {
        // Rewrites element 0 of the caller's array, then runs with the 60-second default.
        return execute(appendWorkingDir(command, workingDir));
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param command
     *            command
     * @return state
     * @throws PluginExecutionException
     *             e
     */
    public static IPluginState execute(String[] command) throws PluginExecutionException {
        // Every blocking overload ends in executeWithTimeout through a ProcessBuilder built from
        // the prepared command.
        return executeWithTimeout(new ProcessBuilder(command), DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Same rule as the array version, but done through List.set. The list must therefore be
     * modifiable: an unmodifiable list throws UnsupportedOperationException here when the
     * directory is non-null and the list is non-empty.
     */
    static List<String> appendWorkingDir(List<String> list, String workingDir) {
        if ((null != workingDir) && (0 != list.size())) {
            list.set(0, StringUtil.appendFileSeparator(workingDir) + list.get(0));
            list.set(0, StringUtil.replaceWithPlatformFileSeparator(list.get(0)));
        }
        return list;
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param list
     *            command list
     * @param workingDir
     *            workingDir
     * @return state
     * @throws PluginExecutionException
     *             e
     */
    public static IPluginState execute(List<String> list, String workingDir) throws PluginExecutionException {
        // Adds the directory to element 0 of the caller's list, then goes on to the
        // default-timeout list overload.
        return execute(appendWorkingDir(list, workingDir));
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param list
     *            command list
     * @return state
     * @throws PluginExecutionException
     *             e
     */
    public static IPluginState execute(List<String> list) throws PluginExecutionException {
        return executeWithTimeout(new ProcessBuilder(list), DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Splits the string on spaces with splitCommand and prefixes the first token. Unlike the array
     * and list versions there is no null or size check. It depends on splitCommand returning a
     * modifiable list with at least one token, and a null directory goes straight to
     * appendFileSeparator.
     */
    static List<String> appendWorkingDir(String command, String workingDir) {
        List<String> list = StringUtil.splitCommand(command, ' ');
        list.set(0, StringUtil.appendFileSeparator(workingDir) + list.get(0));
        list.set(0, StringUtil.replaceWithPlatformFileSeparator(list.get(0)));
        return list;
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param command
     *            command
     * @param workingDir
     *            workingDir
     * @return state
     * @throws PluginExecutionException
     *             e
     */
    public static IPluginState execute(String command, String workingDir) throws PluginExecutionException {
        // Path: string, then split list with the directory prefixed, then the default-timeout list
        // overload, then executeWithTimeout.
        return execute(appendWorkingDir(command, workingDir));
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param command
     *            command
     * @param timeoutSecond
     *            timeoutSecond, unit is "second(s)"
     * @param workingDir
     *            workingDir
     * @return state
     * @throws PluginExecutionException
     *             e
     */
    public static IPluginState execute(String command, int timeoutSecond, String workingDir) throws PluginExecutionException {
        // Same path as the overload above, but keeps the caller's timeout by going through
        // execute(List, int).
        return execute(appendWorkingDir(command, workingDir), timeoutSecond);
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param command
     *            command
     * @return state
     * @throws PluginExecutionException
     *             e
     */
    public static IPluginState execute(String command) throws PluginExecutionException {
        // No directory here: the space-split tokens run unchanged with the 60-second default.
        return execute(StringUtil.splitCommand(command, ' '));
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param command
     *            command
     * @param timeoutSecond
     *            timeoutSecond
     * @return state
     * @throws PluginExecutionException
     *             PluginExecutionException
     */
    public static IPluginState execute(String command, int timeoutSecond) throws PluginExecutionException {
        return execute(StringUtil.splitCommand(command, ' '), timeoutSecond);
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param command
     *            command
     * @param timeoutSecond
     *            timeoutSecond
     * @param workingDir
     *            workingDir
     * @return state
     * @throws PluginExecutionException
     *             PluginExecutionException
     */
    public static IPluginState execute(String[] command, int timeoutSecond, String workingDir) throws PluginExecutionException {
        // The array version with both a directory and a timeout goes straight to
        // executeWithTimeout, after the array has been changed in place.
        return executeWithTimeout(new ProcessBuilder(appendWorkingDir(command, workingDir)), timeoutSecond);
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param command
     *            command
     * @param timeoutSecond
     *            timeoutSecond
     * @return state
     * @throws PluginExecutionException
     *             PluginExecutionException
     */
    public static IPluginState execute(String[] command, int timeoutSecond) throws PluginExecutionException {
        return executeWithTimeout(new ProcessBuilder(command), timeoutSecond);
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param list
     *            list
     * @param timeoutSecond
     *            timeoutSecond
     * @param workingDir
     *            workingDir
     * @return state
     * @throws PluginExecutionException
     *             PluginExecutionException
     */
    public static IPluginState execute(List<String> list, int timeoutSecond, String workingDir) throws PluginExecutionException {
        // Element 0 of the caller's list is rewritten before the builder is made, and the caller's
        // timeout is kept.
        return executeWithTimeout(new ProcessBuilder(appendWorkingDir(list, workingDir)), timeoutSecond);
    }

    /**
     * Execute command. Will block the thread.
     * 
     * @param list
     *            list
     * @param timeoutSecond
     *            timeoutSecond
     * @return state
     * @throws PluginExecutionException
     *             PluginExecutionException
     */
    public static IPluginState execute(List<String> list, int timeoutSecond) throws PluginExecutionException {
        return executeWithTimeout(new ProcessBuilder(list), timeoutSecond);
    }

    /**
     * Blocking core of every execute overload. It starts the process with stderr merged into
     * stdout, runs a StreamReaderThread on that one stream and a ProcessWatcher on the process,
     * and joins the watcher for at most the timeout. The result is CRITICAL if the process cannot
     * start, WARNING on timeout or interrupt, and otherwise the process exit code with the
     * reader's collected text as summary. The finally block stops the reader, closes the process
     * streams, stops the watcher and destroys the process, in that order, before the state is
     * built.
     */
    private static IPluginState executeWithTimeout(ProcessBuilder processBuilder, int timeoutSecond) throws PluginExecutionException {
        // Reads the builder's own command list; element 0 becomes the short name used in
        // summaries.
        List<String> cmdList = processBuilder.command();

        String command = "";
        StringBuilder strBuilder = new StringBuilder();

        // Builds the log form with a trailing space: ["ping", "-c", "1"] gives command "ping" and
        // log text "ping -c 1 ". An empty list leaves command as "".
        for (int i = 0; i < cmdList.size(); i++) {
            if (0 == i) {
                command = cmdList.get(i);
            }

            strBuilder.append(cmdList.get(i) + " ");
        }

        logger.info("command = {} ", strBuilder.toString());

        // only to return ONE stream (standard OUT)
        processBuilder.redirectErrorStream(true);

        Process proc = null;

        IPluginState state = null;

        InputStreamReader reader = null;
        StreamReaderThread thread = null;
        // Starts as the UNKNOWN ordinal and changes only when the watcher reports an exit value.
        // The finally block turns it back into an enum with ExitCodeEnum.valueOf(int).
        int exitCode = ExitCodeEnum.UNKNOWN.ordinal();
        ProcessWatcher watcher = null;

        try {
            // The watcher is created right after start, but it is not started until the reader
            // thread is running.
            proc = processBuilder.start();
            watcher = new ProcessWatcher(proc);

        } catch (IOException e) {
            Cleaner.close(proc);
            // On a start failure no threads exist yet, so returning here skips the cleanup below.
            // The result is a CRITICAL state whose summary carries the exception message.
            return getCannotStartProcessError(command, e);
        }

        // Decoded with the JVM default charset; since stderr was merged, this single stream
        // carries both outputs.
        reader = new InputStreamReader(proc.getInputStream(), Charset.defaultCharset());
        thread = new StreamReaderThread(reader);
        thread.setSleep(getReaderSleep());
        thread.start();

        // Milliseconds for the join, e.g. 60 s gives 60000. A value of 0 makes Thread.join wait
        // with no limit.
        long timeout = timeoutSecond * 1000;
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = new Date();
            logger.debug("Timeout : {} s", timeoutSecond);
            logger.debug("PluginInvocater begine execute task at : {}", date1);
            // The reader is already running, so the child's output pipe is drained while the
            // watcher waits; a child whose output is not read can block once the pipe fills.
            watcher.start();
            try {
                // Blocks the calling thread until the watcher ends or the timeout passes,
                // whichever comes first.
                watcher.join(timeout);
                if (watcher.hasExitValue()) {
                    // The exit was seen in time: keep the code, then sleep READER_SLEEP ms so the
                    // reader can pick up the last buffered output before it is interrupted in the
                    // finally block.
                    exitCode = watcher.exitValue();
                    // give chance to thread reader to reader buffer.
                    Thread.sleep(getReaderSleep());
                } else {
                    // just stop process here, because we don't
                    // care the following action of the process.
                    state = PluginFactory.createStatusInstance();
                    // Timeout: the state is set here so the finally block does not replace it with
                    // the reader's summary, and the still-running process is destroyed there.
                    // Example: command "ping" with 60 s gives "ping did not complete after 60
                    // second(s)".
                    state.setExitCode(ExitCodeEnum.WARNING);
                    state.setSummary(command + " did not complete after " + timeoutSecond + " second(s)");
                }
            } catch (InterruptedException e) {
                // Reached when the calling thread is interrupted during the join or the post-exit
                // sleep; the run is reported as WARNING instead of an exception.
                state = PluginFactory.createStatusInstance();
                state.setExitCode(ExitCodeEnum.WARNING);
                state.setSummary(command + " was interrupted");
            }
        } finally {
            // The reader is interrupted and joined with no time limit before its stream is closed,
            // so this waits until the reader responds to the interrupt.
            if (thread.isAlive()) {
                try {
                    thread.interrupt();
                    thread.join();
                } catch (InterruptedException e) {
                    logger.debug("readerThread.join(): ", e);
                }
            }

            // All three process streams are closed; with stderr merged, the error stream carries
            // no data of its own.
            if (null != proc) {
                Cleaner.close(proc.getOutputStream());
                Cleaner.close(proc.getInputStream());
                Cleaner.close(proc.getErrorStream());
            }

            // On a timeout the watcher is still waiting on the process, so it is interrupted and
            // joined here before the process is destroyed.
            if (watcher.isAlive()) {
                try {
                    watcher.interrupt();
                    watcher.join();
                } catch (InterruptedException e) {
                    logger.debug("readerThread.join(): ", e);
                }
            }

            // Kills a process still running after a timeout or interrupt; for a process that has
            // already exited it has no effect.
            proc.destroy();

            // Only the normal-exit path arrives here with no state: the exit code comes from the
            // watcher and the summary from all output the reader gathered.
            if (null == state) {
                state = PluginFactory.createStatusInstance();
                state.setExitCode(ExitCodeEnum.valueOf(exitCode));
                state.setSummary(thread.getSummary());
            }

            date2 = new Date();
            logger.debug("PluginInvocater end execute task at    : {}", date2);
            // date1 was set at the start of the try block, so this is the wall-clock run time,
            // including the reader pause.
            logger.debug("PluginInvocater execution time : {} ms", (date2.getTime() - date1.getTime()));
        }

        logger.debug("exitcode = {} ", state.getExitCode());
        logger.debug("summary = {} ", state.getSummary());

        // nextCount is taken only here, so the count numbers runs that reached this point and
        // leaves out start failures, which returned earlier.
        logger.info("PluginInvocater: count={}, command = {}, exitcode = {}, summary = {} ", nextCount(), strBuilder.toString(),
                state.getExitCode(), state.getSummary());

        return state;
    }

    private static IPluginState executeWithTimeout_OK(ProcessBuilder processBuilder, int timeoutSecond) throws PluginExecutionException {
        List<String> cmdList = processBuilder.command();

        String command = "";
        StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < cmdList.size(); i++) {
            if (0 == i) {
                command = cmdList.get(i);
            }

            strBuilder.append(cmdList.get(i) + " ");
        }

        logger.debug("count={}, command = {} ", nextCount(), strBuilder.toString());

        // only to return ONE stream (standard OUT)
        processBuilder.redirectErrorStream(true);

        Process proc = null;

        IPluginState state = null;

        try {
            proc = processBuilder.start();

        } catch (IOException e) {
            Cleaner.close(proc);
            return getCannotStartProcessError(command, e);
        }

        InputStreamReader reader = new InputStreamReader(proc.getInputStream(), Charset.defaultCharset());
        StreamReaderThread thread = new StreamReaderThread(reader);
        thread.setSleep(getReaderSleep());
        thread.start();
        int exitCode = ExitCodeEnum.UNKNOWN.ordinal();

        boolean isRunning = true;
        long sleep = SLEEP;
        long time = 0;

        long timeout = timeoutSecond * 1000;
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = new Date();
            logger.debug("Timeout : {} s", timeoutSecond);
            logger.debug("PluginInvocater begine execute task at : {}", date1);
            while (isRunning && time < timeout) {
                try {
                    Thread.sleep(sleep);
                    time += sleep;
                    exitCode = proc.exitValue();
                    // execution is completed.
                    isRunning = false;
                    // give chance to thread reader to reader buffer.
                    Thread.sleep(getReaderSleep());
                } catch (InterruptedException e) {
                    // just stop process here, because we don't
                    // care the following action of the process.
                    state = PluginFactory.createStatusInstance();
                    state.setExitCode(ExitCodeEnum.WARNING);
                    state.setSummary(command + " was interrupted");
                    isRunning = false;
                } catch (IllegalThreadStateException e) {
                    // means the process is still live.
                    if (time >= timeout) {
                        // just stop process here, because we don't
                        // care the following action of the process.
                        state = PluginFactory.createStatusInstance();
                        state.setExitCode(ExitCodeEnum.WARNING);
                        state.setSummary(command + " did not complete after " + timeoutSecond + " second(s)");
                        isRunning = false;
                    }
                }
            }
        } finally {
            if (thread.isAlive()) {
                try {
                    thread.interrupt();
                    thread.join();
                } catch (InterruptedException e) {
                    thread.interrupt();
                    logger.debug("readerThread.join(): ", e);
                }
            }

            Cleaner.close(reader);

            proc.destroy();

            if (null == state) {
                state = PluginFactory.createStatusInstance();
                state.setExitCode(ExitCodeEnum.valueOf(exitCode));
                state.setSummary(thread.getSummary());
            }

            date2 = new Date();
            logger.debug("PluginInvocater end execute task at    : {}", date2);
            logger.debug("PluginInvocater execution time : {} ms", (date2.getTime() - date1.getTime()));
        }

        logger.debug(state.getSummary());
        logger.debug("exitcode = {} ", state.getExitCode());
        logger.debug("summary = {} ", state.getSummary());

        return state;
    }

    @Deprecated
    private static IPluginState executeWithTimeout_Old2(ProcessBuilder pb, int timeoutSecond) throws PluginExecutionException {
        List<String> cmdList = pb.command();

        String command = "";
        StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < cmdList.size(); i++) {
            if (0 == i) {
                command = cmdList.get(i);
            }

            strBuilder.append(cmdList.get(i) + " ");
        }

        logger.debug("count={}, command = {} ", nextCount(), strBuilder.toString());

        // only to return ONE stream (standard OUT)
        pb.redirectErrorStream(true);

        Process proc = null;

        IPluginState state = null;

        try {
            proc = pb.start();
        } catch (IOException e) {
            Cleaner.close(proc);
            return getCannotStartProcessError(command, e);
        }

        InputStreamReader reader = null;
        Closeable closeable = null;
        StreamReaderThread thread = null;
        int exitCode = ExitCodeEnum.UNKNOWN.ordinal();

        try {
            reader = new InputStreamReader(proc.getInputStream(), Charset.defaultCharset());

            thread = new StreamReaderThread(reader);
            System.out.println("Timeout     : " + timeoutSecond);
            thread.start();
            System.out.println("beofre join : " + new Date());
            thread.join(timeoutSecond * 1000);
            System.out.println("After join : " + new Date());
            exitCode = proc.exitValue();
        } catch (IllegalThreadStateException e) {
            state = PluginFactory.createStatusInstance();
            state.setExitCode(ExitCodeEnum.WARNING);
            state.setSummary(command + " did not complete after " + timeoutSecond + " second(s)");
        } catch (InterruptedException e) {
            state = PluginFactory.createStatusInstance();
            state.setExitCode(ExitCodeEnum.WARNING);
            state.setSummary(command + " was interrupted");
        } finally {
            System.out.println("Before destory process : " + new Date());
            proc.destroy();
            System.out.println("After destory process : " + new Date());

            Cleaner.close(closeable);

            if (thread.isAlive()) {
                try {
                    System.out.println("Before kill reader thread : " + new Date());
                    thread.interrupt();
                    thread.join();
                    System.out.println("After kill reader thread : " + new Date());
                } catch (InterruptedException e) {
                }
            }

            Cleaner.close(reader);

            if (null == state) {
                state = PluginFactory.createStatusInstance();
                state.setExitCode(ExitCodeEnum.valueOf(exitCode));
                state.setSummary(thread.getSummary());
            }
        }

        logger.debug(state.getSummary());
        logger.debug("exitcode = {} ", state.getExitCode());
        logger.debug("summary = {} ", state.getSummary());

        return state;
    }

    @Deprecated
    private static IPluginState executeWithTimeout_OLD(ProcessBuilder pb, int timeoutSecond) throws PluginExecutionException {
        List<String> cmdList = pb.command();

        String command = "";
        StringBuilder strBuilder = new StringBuilder();

        for (int i = 0; i < cmdList.size(); i++) {
            if (0 == i) {
                command = cmdList.get(i);
            }

            strBuilder.append(cmdList.get(i) + " ");
        }

        logger.debug("count={}, command = {} ", nextCount(), strBuilder.toString());

        // only to return ONE stream (standard OUT)
        pb.redirectErrorStream(true);

        Process proc = null;

        IPluginState state = null;

        try {
            proc = pb.start();
        } catch (IOException e) {
            Cleaner.close(proc);
            return getCannotStartProcessError(command, e);
        }

        Timer processTimeoutTimer = new Timer();
        processTimeoutTimer.schedule(new InterruptTimer(Thread.currentThread()), timeoutSecond * 1000);

        InputStreamReader reader = new InputStreamReader(proc.getInputStream(), Charset.defaultCharset());
        InputStreamReader reader1 = new InputStreamReader(proc.getErrorStream(), Charset.defaultCharset());

        BufferedReader bufferedReader1 = new BufferedReader(reader);
        BufferedReader bufferedReader2 = new BufferedReader(reader1);

        InputStreamReaderThread thread = new InputStreamReaderThread(bufferedReader1, bufferedReader2);
        Thread readerThread = new Thread(thread);

        int exitCode = ExitCodeEnum.UNKNOWN.ordinal();

        try {
            readerThread.start();

            exitCode = proc.waitFor();
            readerThread.join();

            processTimeoutTimer.cancel();
        } catch (InterruptedException e) {
            processTimeoutTimer.cancel();

            state = PluginFactory.createStatusInstance();
            state.setExitCode(ExitCodeEnum.CRITICAL);
            state.setSummary(command + " did not complete after " + timeoutSecond + " second(s)");
        } finally {
            proc.destroy();
            // for GC
            processTimeoutTimer.purge();

            Cleaner.close(bufferedReader2);
            Cleaner.close(reader1);
            Cleaner.close(bufferedReader1);
            Cleaner.close(reader);

            if (null == state) {
                state = PluginFactory.createStatusInstance();
                state.setExitCode(ExitCodeEnum.valueOf(exitCode));
                state.setSummary(thread.getSummary());
            }
        }

        logger.debug("exitcode = {} ", state.getExitCode());
        logger.debug("summary = {} ", state.getSummary());

        return state;
    }

    /**
     * Builds the result for a process that never started: CRITICAL, with the command name and the
     * exception message in the summary. The log line uses e.toString(), which also names the
     * exception class.
     */
    private static IPluginState getCannotStartProcessError(String command, Exception e) {
        IPluginState state;
        state = PluginFactory.createStatusInstance();
        state.setExitCode(ExitCodeEnum.CRITICAL);
        state.setSummary("Cannot start a process to execute the command: " + command + " caused by: " + e.getMessage());

        logger.debug("Cannot start a process to execute the command {} cause by: {} ", command, e.toString());
        return state;
    }

    /**
     * Execute command. Will NOT block the thread.
     *
     * @see CmdFutureTask
     * @param processBuilderitor
     *            processBuilderitor
     * @param listeners
     *            listeners, can be null
     * @return a object can be used to check status,
     */
    public static CmdFutureTask executeAsync(ProcessBuilder processBuilderitor, ICmdStatusListener... listeners) {

        // The task gets the builder as given, with no timeout applied by this class. Listeners are
        // attached before the thread starts, so they are in place when the task begins. A null
        // listeners array is skipped, but null entries inside it are passed on to addListener.
        CmdFutureTask task = new CmdFutureTask(processBuilderitor);

        if (listeners != null) {
            for (ICmdStatusListener listener : listeners) {
                task.addListener(listener);
            }
        }

        // Each call starts its own thread, named from the shared AtomicLong; e.g. the third call
        // in the JVM runs on ExecCmd_Async_3. The task is returned at once while the command runs
        // on that thread.
        new Thread(task, "ExecCmd_Async_" + execCount.incrementAndGet()).start();

        return task;
    }

    /**
     * Execute command. Will NOT block the thread.
     *
     * @param command
     *            command
     * @param workingDir
     *            workingDir
     * @param listeners
     *            listeners, can be null
     * @return a object can be used to check status,
     * @throws PluginExecutionException
     *             e
     * @see CmdFutureTask
     */
    public static CmdFutureTask executeAsync(String command, String workingDir, ICmdStatusListener... listeners) throws PluginExecutionException {
        // Directory handling matches blocking execute(String, String): split on spaces, then the
        // directory is prefixed to the first token.
        return executeAsync(appendWorkingDir(command, workingDir), listeners);
    }

    /**
     * Execute command. Will NOT block the thread.
     *
     * @param list
     *            command list
     * @param listeners
     *            listeners, can be null
     * @return a object can be used to check status,
     * @see CmdFutureTask
     */
    public static CmdFutureTask executeAsync(List<String> list, ICmdStatusListener... listeners) {
        return executeAsync(new ProcessBuilder(list), listeners);
    }

    /**
     * Execute command. Will NOT block the thread.
     *
     * @param command
     *            command
     * @param listeners
     *            listeners, can be null
     * @return a object can be used to check status,
     * @see CmdFutureTask
     */
    public static CmdFutureTask executeAsync(String command, ICmdStatusListener... listeners) {
        // No directory: the space-split tokens go to new ProcessBuilder(list) through the list
        // overload.
        return executeAsync(StringUtil.splitCommand(command, ' '), listeners);
    }
}
