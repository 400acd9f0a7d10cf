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
import java.nio.charset.Charset;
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

public class PluginInvocater {

	/**
	 * Poll interval of the reader in ms, and the grace wait after the process exits.
	 */
	private static int READER_SLEEP = 200;
	/**
	 * Used by every overload that takes no timeout.
	 */
	private static int DEFAULT_TIMEOUT_SECOND = 60;
	private static int count = 0;
	private static synchronized int nextCount() {
		return ++count;
	}
	private static Logger logger = LoggerFactory.getLogger(PluginInvocater.class);
	/**
	 * Cached pools: each synchronous execution takes one thread from each pool, so the pools grow
	 * with concurrent calls.
	 */
	private static ExecutorService consoleReaderES = Executors
			.newCachedThreadPool(ThreadFactoryBuilder.get("consoleReaderES").build());
	private static ExecutorService processWatcherES = Executors
			.newCachedThreadPool(ThreadFactoryBuilder.get("processWatcherES").build());
	private static AtomicLong execCount = new AtomicLong(0L);
	static {
		// Closes both pools when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			logger.info("shutdown consoleReaderES and processWatcherES.");
			Cleaner.close(consoleReaderES);
			Cleaner.close(processWatcherES);
		}, "PluginInvocatorShutdownThread"));
	}

	private PluginInvocater() {
	}

	/**
	 * @param args
	 * @param envs
	 * @return {@link ProcessBuilder}
	 */
	static ProcessBuilder newProcessBuilderWithEnvs(String[] args, Map<String, String> envs) {
		ProcessBuilder pb = createProcessBuilder(args);
		// Null envs keeps the inherited environment unchanged. Given entries replace inherited
		// values with the same key.
		if (null != envs) {
			Map<String, String> env = pb.environment();
			envs.entrySet().forEach(entry -> env.put(entry.getKey(), entry.getValue()));
		}
		return pb;
	}

	/**
	 * @param list
	 * @param envs
	 * @return {@link ProcessBuilder}
	 */
	static ProcessBuilder newProcessBuilderWithEnvs(List<String> list, Map<String, String> envs) {
		ProcessBuilder pb = createProcessBuilder(list);
		if (null != envs) {
			Map<String, String> env = pb.environment();
			envs.entrySet().forEach(entry -> env.put(entry.getKey(), entry.getValue()));
		}
		return pb;
	}

	/**
	 * @param command
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(String command) throws PluginExecutionException {
		return execute(splitCommand(command));
	}

	/**
	 * @param command
	 * @param timeout
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(String command, int timeout) throws PluginExecutionException {
		return execute(splitCommand(command), timeout);
	}

	/**
	 * @param command
	 * @param dir
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(String command, String dir) throws PluginExecutionException {
		return execute(splitCommand(command), dir);
	}

	/**
	 * @param command
	 * @param timeout
	 * @param dir
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(String command, int timeout, String dir) throws PluginExecutionException {
		// timeout is in seconds.
		return executeWithTimeout(createProcessBuilder(splitCommand(command), dir), timeout);
	}

	/**
	 * @param list
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(List<String> list) throws PluginExecutionException {
		ProcessBuilder pb = createProcessBuilder(list);
		return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
	}

	/**
	 * @param list
	 * @param doubleQuotes
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(List<String> list, boolean doubleQuotes) throws PluginExecutionException {
		ProcessBuilder pb;
		// Passing false skips the Windows quote escaping that every other overload applies.
		if (doubleQuotes) {
			pb = new ProcessBuilder(processDoubleQuoteChar(list));
		} else {
			pb = new ProcessBuilder(list);
		}
		return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
	}

	/**
	 * @param list
	 * @param dir
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(List<String> list, String dir) throws PluginExecutionException {
		ProcessBuilder pb = createProcessBuilder(list, dir);
		return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
	}

	/**
	 * @param list
	 * @param envs
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(List<String> list, Map<String, String> envs) throws PluginExecutionException {
		ProcessBuilder pb = newProcessBuilderWithEnvs(list, envs);
		return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
	}

	/**
	 * @param list
	 * @param timeout
	 * @param dir
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(List<String> list, int timeout, String dir) throws PluginExecutionException {
		return executeWithTimeout(createProcessBuilder(list, dir), timeout);
	}

	/**
	 * @param args
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(String[] args) throws PluginExecutionException {
		return executeWithTimeout(createProcessBuilder(args), DEFAULT_TIMEOUT_SECOND);
	}

	/**
	 * @param args
	 * @param timeout
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(String[] args, int timeout) throws PluginExecutionException {
		return executeWithTimeout(createProcessBuilder(args), timeout);
	}

	/**
	 * @param args
	 * @param dir
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(String[] args, String dir) throws PluginExecutionException {
		return execute(Arrays.asList(args), dir);
	}

	/**
	 * @param args
	 * @param timeout
	 * @param dir
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(String[] args, int timeout, String dir) throws PluginExecutionException {
		return executeWithTimeout(createProcessBuilder(Arrays.asList(args), dir), timeout);
	}
	
	/**
	 * Only on Windows: an argument containing a double quote is wrapped in quotes with inner
	 * quotes doubled, e.g. a"b becomes "a""b". Other arguments pass unchanged, and off Windows the
	 * same list is returned.
	 */
	private static List<String> processDoubleQuoteChar(List<String> list) {
		if (!PlatformUtil.isWindows()) {
			return list;
		}
		List<String> newList = new ArrayList<String>();
		for (String cmd : list) {
			if (cmd.contains("\"")) {
				cmd = StringUtil.apendStrings("\"", cmd.replace("\"", "\"\""), "\"");
			}
			newList.add(cmd);
		}
		return newList;
	}

	private static ProcessBuilder createProcessBuilder(List<String> list, String dir) {
		ProcessBuilder pb = createProcessBuilder(list);
		// A null dir throws NullPointerException from the File constructor.
		pb.directory(new File(dir));
		return pb;
	}

	private static ProcessBuilder createProcessBuilder(List<String> list) {
		return new ProcessBuilder(processDoubleQuoteChar(list));
	}

	private static ProcessBuilder createProcessBuilder(String[] args) {
		return createProcessBuilder(Arrays.asList(args));
	}

	/**
	 * @param list
	 * @param timeout
	 * @return {@link IPluginState}
	 * @throws PluginExecutionException
	 */
	public static IPluginState execute(List<String> list, int timeout) throws PluginExecutionException {
		ProcessBuilder pb = createProcessBuilder(list);
		return executeWithTimeout(pb, timeout);
	}

	/**
	 * Runs the process and waits at most timeoutSecond for it to exit. A timeout gives a WARNING
	 * state and any other wait failure an interrupted error. Otherwise the state is built from the
	 * captured output and exit code. The process is destroyed on every path that got past start().
	 */
	private static IPluginState executeWithTimeout(ProcessBuilder pb, int timeoutSecond) throws PluginExecutionException {
		long startTime = System.currentTimeMillis();
		IPluginState result = null;
		List<String> cmds = pb.command();
		// An empty command list fails here, before any process is started.
		String program = cmds.get(0);
		// Stderr is merged into stdout so one reader captures both. The error stream closed below
		// then carries nothing.
		pb.redirectErrorStream(true);
		Process process = null;
		int exitCode = ExitCodeEnum.UNKNOWN.ordinal();
		ProcessWatcher watcher;

		try {
			process = pb.start();
			watcher = new ProcessWatcher(process);
		} catch (IOException e) {
			Cleaner.close(process);
			return PluginStateUtil.getCannotStartProcessError(program, e, startTime);
		}

		InputStreamReader readerFromProcess = new InputStreamReader(process.getInputStream(), Charset.defaultCharset());
		StreamReaderThread readerThread = new StreamReaderThread(readerFromProcess);
		readerThread.setSleep(READER_SLEEP);
		// The output is drained on a pooled thread while this thread waits. Without that, a
		// process that fills its output pipe would block and never exit before the timeout.
		Future<?> readerFuture = consoleReaderES.submit(readerThread);
		Future<?> watcherFuture = null;

		Date startAt = new Date();
		Date endAt = null;
		boolean interrupted = false;
		try {
			logger.debug("Timeout : {} s", timeoutSecond);
			logger.debug("PluginInvocater begine execute task at : {}", startAt);
			try {
				watcherFuture = processWatcherES.submit(watcher);
				// On timeout the process keeps running until destroy() in the finally block.
				watcherFuture.get(timeoutSecond, TimeUnit.SECONDS);

				// process has stopped, just get the exit code and leave
				if (watcher.hasExitValue()) {
					exitCode = watcher.exitValue();
					// waiting for reader thread to finish reading all data, it may lose data if
					// according to Javadoc of InputStream.#available(), it returns the number of
					// bytes that can be read (or skipped over) from this input stream without
					// blocking by the next caller of a method for this input stream. So we want to
					// wait READER_SLEEP ms to be safe.
					Thread.sleep(READER_SLEEP);
				}
			} catch (TimeoutException e) {
				// Setting result here skips the exit-code path in the finally block.
				result = PluginFactory.createStatusInstance();
				result.setExitCode(ExitCodeEnum.WARNING);
				result.setSummary(program + " did not complete after " + timeoutSecond + " second(s)");
			} catch (Exception e) {
				interrupted = e instanceof InterruptedException;
				result = PluginStateUtil.getInterruptedError(program, startTime);
			}
		} finally {
			// A reader still running gets another full timeoutSecond to stop. With the default 60
			// s the call can therefore take about 120 s plus READER_SLEEP.
			if (!readerFuture.isDone()) {
				try {
					readerThread.stopThread();
					readerFuture.get(timeoutSecond, TimeUnit.SECONDS);
				} catch (Exception e) {
					logger.debug("readerThread.join(): ", e);
				}
			}
			Cleaner.close(process.getOutputStream());
			Cleaner.close(process.getInputStream());
			Cleaner.close(process.getErrorStream());

			if (watcherFuture != null && !watcherFuture.isDone()) {
				// Interrupts the watcher so its pooled thread is not left waiting on a process
				// about to be destroyed.
				watcherFuture.cancel(true);
			}

			// Also called after a normal exit, once the streams are closed.
			process.destroy();

			// Result is still null only when the watcher returned within the timeout. If it
			// returned without an exit value, the code stays the UNKNOWN ordinal.
			if (result == null) {
				result = IPluginState.create(readerThread.getSummary());
				result.setExitCode(ExitCodeEnum.valueOf(exitCode));
				result.setRawExitCode(exitCode);
			}
			endAt = new Date();
			logger.debug("PluginInvocater end execute task at    : {}", endAt);
			logger.debug("PluginInvocater execution time : {} ms", endAt.getTime() - startAt.getTime());
		}
		logger.debug("exitcode = {} ", result.getExitCode());
		logger.debug("summary = {} ", result.getSummary());
		// Joined with spaces for logging only; arguments are not quoted.
		String cmd = String.join(" ", cmds);
		logger.info("PluginInvocater: count={}, command = {}, exitcode = {}, summary = {} ", nextCount(), cmd,
				result.getExitCode(), result.getSummary());
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		return result;
	}

	/**
	 * Execute command asynchronously.
	 * 
	 * @param pb
	 * @param listeners
	 * @return {@link CmdFutureTask} : a FutureTask
	 */
	public static CmdFutureTask executeAsync(ProcessBuilder pb, ITaskListener... listeners) {
		CmdFutureTask cmdTask = new CmdFutureTask(pb, listeners);
		// Each async call gets a new thread, numbered from 1, outside the pools and without a
		// timeout.
		Thread t = new Thread(cmdTask, "ExecCmd_Async_" + execCount.incrementAndGet());
		t.setUncaughtExceptionHandler(DefaultErrorHandler.get());
		t.start();
		return cmdTask;
	}

	/**
	 * @param command
	 * @param dir
	 * @param listeners
	 * @return {@link CmdFutureTask} : a FutureTask
	 * @throws PluginExecutionException
	 */
	public static CmdFutureTask executeAsync(String command, String dir, ITaskListener... listeners) throws PluginExecutionException {
		return executeAsync(createProcessBuilder(splitCommand(command), dir), listeners);
	}

	/**
	 * Execute command asynchronously.
	 * 
	 * @param command
	 * @param listeners
	 * @return {@link CmdFutureTask} : a FutureTask
	 */
	public static CmdFutureTask executeAsync(String command, ITaskListener... listeners) {
		return executeAsync(splitCommand(command), listeners);
	}

	/**
	 * Execute command asynchronously.
	 * 
	 * @param list
	 * @param dir
	 * @param listeners
	 * @return {@link CmdFutureTask} : a FutureTask
	 */
	public static CmdFutureTask executeAsync(List<String> list, String dir, ITaskListener... listeners) {
		return executeAsync(createProcessBuilder(list, dir), listeners);
	}

	/**
	 * Execute command asynchronously.
	 * 
	 * @param list
	 * @param listeners
	 * @return {@link CmdFutureTask} : a FutureTask
	 */
	public static CmdFutureTask executeAsync(List<String> list, ITaskListener... listeners) {
		return executeAsync(createProcessBuilder(list), listeners);
	}

	private static List<String> splitCommand(String command) {
		List<String> cmds = StringUtil.splitCommand(command, ' ');
		logger.debug("cmds:\n{}=>\n{}", command, cmds);
		return cmds;
	}
	
}
