package com.velvera.ssm.plugin;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.exception.DefaultErrorHandler;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.tasks.ITaskListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs plugin commands as subprocesses and turns their combined output and exit code into an
 * IPluginState. Synchronous runs share two cached thread pools, while executeAsync uses its own
 * thread per call.
 */
public class PluginInvocater {

    private static int READER_SLEEP = 200;
    private static int DEFAULT_TIMEOUT_SECOND = 60;
    /**
     * Only numbers the info log line written by executeWithTimeout.
     */
    private static int count = 0;

    private static Logger logger = LoggerFactory.getLogger(PluginInvocater.class);

    private static ExecutorService consoleReaderES;
    private static ExecutorService processWatcherES;

    static {
        // Each synchronous run takes one reader thread and one watcher thread. Cached pools grow
        // with concurrent runs and reuse idle threads.
        consoleReaderES = Executors.newCachedThreadPool(ThreadFactoryBuilder.get("consoleReaderES").build());
        processWatcherES = Executors.newCachedThreadPool(ThreadFactoryBuilder.get("processWatcherES").build());

        // The pools are closed only at JVM shutdown, so they stay usable for the life of the
        // process.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            logger.info("shutdown consoleReaderES and processWatcherES.");
            Cleaner.close(consoleReaderES);
            Cleaner.close(processWatcherES);
        }, "PluginInvocatorShutdownThread"));
    }

    private PluginInvocater() {
    }

    /**
     * Entries are added on top of the inherited environment and replace same-named variables. Null
     * envs leaves the environment unchanged.
     */
    static ProcessBuilder newProcessBuilderWithEnvs(String[] cmds, Map<String, String> envs) {
        ProcessBuilder builder = createProcessBuilder(cmds);
        if (null != envs) {
            for (Map.Entry<String, String> env : envs.entrySet()) {
                builder.environment().put(env.getKey(), env.getValue());
            }
        }
        return builder;
    }

    static ProcessBuilder newProcessBuilderWithEnvs(List<String> cmds, Map<String, String> envs) {
        ProcessBuilder builder = createProcessBuilder(cmds);
        if (null != envs) {
            for (Map.Entry<String, String> env : envs.entrySet()) {
                builder.environment().put(env.getKey(), env.getValue());
            }
        }
        return builder;
    }

    /**
     * Invoke the given plugin synchronously with default timeout 60second.
     *
     * @param cmd the command line to invoke the given plugin file. The first
     *            token is the plugin file path. The other tokens are the
     *            arguments.
     * @return The plugin status.
     */
    public static IPluginState execute(String cmd) throws PluginExecutionException {
        // Uses the 60-second default timeout.
        return execute(splitCommand(cmd));
    }

    /**
     * Invoke the given plugin synchronously with timeout.
     *
     * @param cmd     the command line to invoke the given plugin file. The first
     *                token is the plugin file path. The other tokens are the
     *                arguments.
     * @param timeout timeout of invoking this plugin.
     * @return The plugin status.
     */
    public static IPluginState execute(String cmd, int timeout) throws PluginExecutionException {
        return execute(splitCommand(cmd), timeout);
    }

    /**
     * Invoke the given plugin synchronously.
     *
     * @param cmd        the command line to invoke the given plugin file. The first
     *                   token is the plugin file path. The other tokens are the
     *                   arguments.
     * @param workingDir working directory
     * @return The plugin status.
     */
    public static IPluginState execute(String cmd, String workingDir) throws PluginExecutionException {
        return execute(splitCommand(cmd), workingDir);
    }

    private static List<String> splitCommand(String cmds) {
        // Splits on spaces; how quoted tokens are kept together is up to StringUtil.splitCommand.
        List<String> list = StringUtil.splitCommand(cmds, ' ');
        logger.debug("cmds:\n{}=>\n{}", cmds, list);
        return list;
    }

    /**
     * Invoke the given plugin synchronously.
     *
     * @param cmd the command line to invoke the given plugin file. The first
     *            token is the plugin file path. The other tokens are the
     *            arguments.
     * @return The plugin status.
     */
    public static IPluginState execute(String cmd, int timeout, String workingDir) throws PluginExecutionException {
        return executeWithTimeout(createProcessBuilder(splitCommand(cmd), workingDir), timeout);
    }

    /**
     * Invoke the given plugin synchronously with default timeout 60second.The
     * program and arguments are treated as separated arguments
     *
     * @param cmds the list of command to invoke the given plugin file. Input
     *             0-index is the plugin file path. Input the other indexes are
     *             the arguments.
     * @return The plugin status.
     */
    public static IPluginState execute(List<String> cmds) throws PluginExecutionException {
        return executeWithTimeout(createProcessBuilder(cmds), DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Invoke the given plugin synchronously with default timeout 60second.
     *
     * @param cmds           the list of command to invoke the given plugin file. Input
     *                       0-index is the plugin file path. Input the other indexes are
     *                       the arguments.
     * @param separatingArgs whether to escape double quotes in the arguments on Windows.
     * @return The plugin status.
     */
    public static IPluginState execute(List<String> cmds, boolean separatingArgs) throws PluginExecutionException {
        ProcessBuilder processBuilder = null;
        // With false, the arguments skip the Windows quote handling that every other overload
        // applies through createProcessBuilder.
        if (separatingArgs) {
            processBuilder = new ProcessBuilder(processDoubleQuoteChar(cmds));
        } else {
            processBuilder = new ProcessBuilder(cmds);
        }

        return executeWithTimeout(processBuilder, DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Invoke the given plugin synchronously with default timeout 60second with given
     * working directory.
     *
     * @param cmds       the list of command to invoke the given plugin file. Input
     *                   0-index is the plugin file path. Input the other indexes are
     *                   the arguments.
     * @param workingDir the working directory of invoking this plugin.
     * @return The plugin status.
     */
    public static IPluginState execute(List<String> cmds, String workingDir) throws PluginExecutionException {
        return executeWithTimeout(createProcessBuilder(cmds, workingDir), DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Invoke the given plugin synchronously and pass the addition workding
     * environemt to subprocess with default timeout 60second.
     *
     * @param cmds the array of command to invoke the given plugin file. Input
     *             0-index is the plugin file path. Input the other indexes are
     *             the arguments.
     * @param envs the addition working environment list being passed to
     *             suprocess.
     * @return The plugin status.
     */
    public static IPluginState execute(List<String> cmds, Map<String, String> envs) throws PluginExecutionException {
        return executeWithTimeout(newProcessBuilderWithEnvs(cmds, envs), DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Invoke the given plugin synchronously.
     *
     * @param cmds       the list of command to invoke the given plugin file. Input
     *                   0-index is the plugin file path. Input the other indexes are
     *                   the arguments.
     * @param timeout    timeout of invoking the given plugin.
     * @param workingDir the working directory of invoking this plugin.
     * @return The plugin status.
     */
    public static IPluginState execute(List<String> cmds, int timeout, String workingDir) throws PluginExecutionException {
        return executeWithTimeout(createProcessBuilder(cmds, workingDir), timeout);
    }

    /**
     * Invoke the given plugin synchronously with default timeout 60second.The
     * program and arguments are treated as separated arguments
     *
     * @param cmds the array of command to invoke the given plugin file. Input
     *             0-index is the plugin file path. Input the other indexes are
     *             the arguments.
     * @return The plugin status.
     */
    public static IPluginState execute(String[] cmds) throws PluginExecutionException {
        return executeWithTimeout(createProcessBuilder(cmds), DEFAULT_TIMEOUT_SECOND);
    }

    /**
     * Invoke the given plugin synchronously with given timeout.The program and
     * arguments are treated as separated arguments
     *
     * @param cmds    the array of command to invoke the given plugin file. Input
     *                0-index is the plugin file path. Input the other indexes are
     *                the arguments.
     * @param timeout timeout of invoking the given plugin.
     * @return The plugin status.
     */
    public static IPluginState execute(String[] cmds, int timeout) throws PluginExecutionException {
        return executeWithTimeout(createProcessBuilder(cmds), timeout);
    }

    /**
     * Invoke the given plugin synchronously with given command and working
     * directory.
     *
     * @param cmds       the array of command to invoke the given plugin file. Input
     *                   0-index is the plugin file path. Input the other indexes are
     *                   the arguments.
     * @param workingDir the working directory of invoking this plugin.
     * @return PluginState
     */
    public static IPluginState execute(String[] cmds, String workingDir) throws PluginExecutionException {
        return execute(Arrays.asList(cmds), workingDir);
    }

    /**
     * Invoke the given plugin synchronously.The program and arguments are
     * treated as separated arguments
     *
     * @param cmds       the array of command to invoke the given plugin file. Input
     *                   0-index is the plugin file path. Input the other indexes are
     *                   the arguments.
     * @param timeout    timeout of invoking the given plugin.
     * @param workingDir the working directory of invoking this plugin.
     * @return The plugin status.
     */
    public static IPluginState execute(String[] cmds, int timeout, String workingDir) throws PluginExecutionException {
        return executeWithTimeout(createProcessBuilder(Arrays.asList(cmds), workingDir), timeout);
    }


    /**
     * On Windows, an argument containing a double quote is wrapped in quotes with each inner quote
     * doubled, so a"b becomes "a""b". Arguments without quotes are unchanged. On other platforms
     * the same list is returned.
     */
    private static List<String> processDoubleQuoteChar(List<String> cmds) {

        if (!PlatformUtil.isWindows()) {
            return cmds;
        }

        List<String> result = new ArrayList<>();
        for (String cmd : cmds) {

            if (cmd.contains("\"")) {
                cmd = StringUtil.apendStrings("\"", cmd.replace("\"", "\"\""), "\"");
            }

            result.add(cmd);
        }
        return result;
    }

    /**
     * Create the process builder of invoking subprocess.
     *
     * @param cmds       the command to invoke the given plugin file. Input 0-index is
     *                   the plugin file path. Input the other indexes are the arguments.
     * @param workingDir the working directory of invoking this plugin.
     * @return the process builder.
     */
    private static ProcessBuilder createProcessBuilder(List<String> cmds, String workingDir) {
        ProcessBuilder builder = createProcessBuilder(cmds);
        // workingDir must not be null, since new File(null) throws NullPointerException.
        builder.directory(new File(workingDir));
        return builder;
    }

    /**
     * Create the process builder of invoking subprocess.The program and
     * arguments are treated as separated arguments.
     *
     * @param commands the list to invoke the given plugin file. Input 0-index is
     *                 the plugin file path. Input the other indexes are the arguments.
     * @return the process builder.
     */
    private static ProcessBuilder createProcessBuilder(List<String> commands) {
        return new ProcessBuilder(processDoubleQuoteChar(commands));
    }

    /**
     * Create the process builder of invoking subprocess.
     *
     * @param cmds command.
     * @return the process builder.
     */
    private static ProcessBuilder createProcessBuilder(String[] cmds) {
        return createProcessBuilder(Arrays.asList(cmds));
    }

    /**
     * Invoke the given plugin synchronously.
     *
     * @param cmds    the list of command to invoke the given plugin file. Input
     *                0-index is the plugin file path. Input the other indexes are
     *                the arguments.
     * @param timeout the timeout of invoking the given plugin
     * @return The plugin status.
     */
    public static IPluginState execute(List<String> cmds, int timeout) throws PluginExecutionException {
        return executeWithTimeout(createProcessBuilder(cmds), timeout);
    }

    /**
     * Invoke the given <code>processBuilder</code> synchronously with given
     * timeout.
     *
     * @param processBuilder the process to start.
     * @param timeout        timeout of invoking the given plugin.
     * @return The plugin status.
     */
    private static IPluginState executeWithTimeout(ProcessBuilder processBuilder, int timeout) throws PluginExecutionException {

        // Starts the process and drains its merged stdout/stderr on a pooled reader. It then waits
        // on the watcher up to timeout seconds and always closes the streams and destroys the
        // process. Merging the error stream lets one reader drain both, so stderr cannot fill its
        // pipe and stall the plugin.
        long startTime = System.currentTimeMillis();
        List<String> cmds = processBuilder.command();
        // An empty command list throws here before anything starts. The first token names the
        // plugin in error summaries.
        String filePath = cmds.get(0);
        // aggregate the stdout and stderr
        processBuilder.redirectErrorStream(true);

        Process p = null;
        ProcessWatcher watcher = null;

        IPluginState state = null;

        try {
            p = processBuilder.start();
            // A start failure returns an error state instead of throwing.
            watcher = new ProcessWatcher(p); // initialize
        }
        // Process could not be started
        catch (IOException e) {
            Cleaner.close(p);
            return PluginStateUtil.getCannotStartProcessError(filePath, e, startTime);
        }

        // The reader is started before waiting, so output is consumed while the process runs.
        // Output is decoded as UTF-8.
        InputStreamReader isr = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8);
        StreamReaderThread readerThread = new StreamReaderThread(isr);
        readerThread.setSleep(READER_SLEEP);
        Future<?> threadFuture = consoleReaderES.submit(readerThread);

        Future<?> watcherFuture = null;
        // set as unknown
        int exitValue = ExitCodeEnum.UNKNOWN.ordinal();

        Date beginDate = new Date();
        Date endDate = null;
        try {

            logger.debug("Timeout : {} s", timeout);
            logger.debug("PluginInvocater begine execute task at : {}", beginDate);
            try {
                // watch the process
                watcherFuture = processWatcherES.submit(watcher);
                // Throws TimeoutException after timeout seconds; a timeout of 0 fails at once
                // unless the watcher is already done.
                watcherFuture.get(timeout, TimeUnit.SECONDS);
                if (watcher.hasExitValue()) {
                    // After exit, sleeps READER_SLEEP ms so the reader can collect the last
                    // output.
                    exitValue = watcher.exitValue();
                    /* add buffer */
                    Thread.sleep(READER_SLEEP);
                }

            } catch (TimeoutException e) {
                // On timeout the result is a WARNING with a fixed message, and the output is
                // discarded. The process is destroyed in the finally block.
                state = PluginFactory.createStatusInstance();
                state.setExitCode(ExitCodeEnum.WARNING);
                state
                        .setSummary(filePath + " did not complete after " + timeout + " second(s)");
            } catch (Exception e) {
                // Interruption or a watcher failure yields an interrupted-error state, which also
                // ignores the output.
                state = PluginStateUtil.getInterruptedError(filePath, startTime);
            }

        } finally {

            // Stops the reader and waits up to timeout seconds again, so one call can take about
            // twice the timeout.
            if (!threadFuture.isDone()) {
                try {
                    readerThread.stopThread();
                    // make sure output stream is complete
                    threadFuture.get(timeout, TimeUnit.SECONDS);
                } catch (Exception ex) {
                    logger.debug("readerThread.join(): ", ex);
                }
            }

            // try to close again
            Cleaner.close(p.getOutputStream());
            // Streams are closed on every path, including a normal exit.
            Cleaner.close(p.getInputStream());
            Cleaner.close(p.getErrorStream());

            // Cancels with interruption in case the watcher is still blocked on a timed-out
            // process.
            if (watcherFuture != null && !watcherFuture.isDone()) {
                watcherFuture.cancel(true);
            }
            // destroy the sub-process
            p.destroy();

            // Built from the output only when no timeout or failure state was set. JSON output
            // becomes a JsonPluginStateImpl through IPluginState.create.
            if (state == null) {
                state = IPluginState.create(readerThread.getSummary());
                state.setExitCode(ExitCodeEnum.valueOf(exitValue));
                // Must follow setExitCode, which may fill the raw code from the enum. This keeps
                // the process's actual exit value.
                state.setRawExitCode(exitValue);
            }

            endDate = new Date();
            logger.debug("PluginInvocater end execute task at    : {}", endDate);
            logger.debug("PluginInvocater execution time : {} ms", (endDate.getTime() - beginDate.getTime()));
        }

        logger.debug("exitcode = {} ", state.getExitCode());
        logger.debug("summary = {} ", state.getSummary());

        // Joined from the builder's command, so the log shows arguments after the Windows quote
        // handling.
        String command = String.join(" ", cmds);
        logger.info("PluginInvocater: count={}, command = {}, exitcode = {}, summary = {} ", nextCount(), command, state.getExitCode(),
                state.getSummary());

        return state;
    }

    private static synchronized int nextCount() {
        return ++count;
    }

    /**
     * Gives each async thread a unique name suffix.
     */
    private static AtomicLong execCount = new AtomicLong(0);

    /**
     * Execute given command asynchronously. Call {@link Future#get()} to
     * wait for completed.
     *
     * @param processBuilder see {@link ProcessBuilder}.
     * @param taskListeners  listener for returned result.
     * @return the started task.
     */
    public static CmdFutureTask executeAsync(ProcessBuilder processBuilder, ITaskListener... taskListeners) {
        // No timeout and no pool: each call gets a new thread, and uncaught exceptions go to
        // DefaultErrorHandler. The caller waits through the returned task.
        CmdFutureTask callable = new CmdFutureTask(processBuilder, taskListeners);
        Thread t = new Thread(callable, "ExecCmd_Async_" + execCount.incrementAndGet());
        t.setUncaughtExceptionHandler(DefaultErrorHandler.get());
        t.start();
        return callable;
    }

    /**
     * Execute given command asynchronously. Call {@link Future#get()} to
     * wait for completed.
     *
     * @param command       command line.
     * @param workingDir    see {@link ProcessBuilder#directory(File)}.
     * @param taskListeners listener for returned result.
     * @return the started task.
     */
    public static CmdFutureTask executeAsync(String command, String workingDir, ITaskListener... taskListeners)
            throws PluginExecutionException {
        // workingDir must not be null here either.
        ProcessBuilder processBuilder = createProcessBuilder(splitCommand(command), workingDir);
        return executeAsync(processBuilder, taskListeners);
    }

    /**
     * Execute given command asynchronously. Call {@link Future#get()} to
     * wait for completed.
     *
     * @param command       command line.
     * @param taskListeners listener for returned result.
     * @return the started task.
     */
    public static CmdFutureTask executeAsync(String command, ITaskListener... taskListeners) {
        ProcessBuilder processBuilder = createProcessBuilder(splitCommand(command));
        return executeAsync(processBuilder, taskListeners);
    }

    /**
     * Execute given command asynchronously. Call {@link Future#get()} to
     * wait for completed.
     *
     * @param command       list of commands.
     * @param workingDir    see {@link ProcessBuilder#directory(File)}.
     * @param taskListeners listener for returned result.
     * @return the started task.
     */
    public static CmdFutureTask executeAsync(List<String> command, String workingDir, ITaskListener... taskListeners) {
        ProcessBuilder processBuilder = createProcessBuilder(command, workingDir);
        return executeAsync(processBuilder, taskListeners);
    }

    /**
     * Execute given command asynchronously. Call {@link Future#get()} to
     * wait for completed.
     *
     * @param command       list of commands.
     * @param taskListeners see {@link ITaskListener}
     * @return the started task.
     */
    public static CmdFutureTask executeAsync(List<String> command, ITaskListener... taskListeners) {
        ProcessBuilder processBuilder = createProcessBuilder(command);
        return executeAsync(processBuilder, taskListeners);
    }
}
