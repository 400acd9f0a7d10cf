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
 * <pre>
 * <b>PluginInvocater</b><br>
 *
 *   SSM plug-in execution wrapper class.
 *   
 *   A plug-in is executed as a stand-alone command-line process:
 *     <b>PLUGIN</b> [<b>/<i>OPTION</i></b>]
 *  
 *   1. <i>PLUGIN</i> is the command-line of a plug-in.
 *     
 *   2. /<i>OPTION</i> is an optional command-line argument to plug-in.
 *   
 *   3. The output string of the plug-in (standard output and error combined)
 *      is captured and returned as an IPluginState together with the exit code.
 * </pre>
 */
public class PluginInvocater {

  /**
   * Poll interval in milliseconds for the console reader, also used as the grace pause after the
   * process exits so the reader can take in the last output.
   */
  private static int READER_SLEEP = 200;
  /**
   * Timeout used by every overload that takes no timeout argument.
   */
  private static int DEFAULT_TIMEOUT_SECOND = 60;
  /**
   * Feeds only the log line written after each synchronous run.
   */
  private static int count = 0;

  private static synchronized int nextCount() {
    return ++count;
  }

  private static Logger logger = LoggerFactory.getLogger(PluginInvocater.class);

  private PluginInvocater() {}

  /**
   * Entries are added on top of the environment the builder inherits from this JVM, and a key
   * already present is overwritten. A null map leaves the inherited environment as it is. On
   * Windows, arguments containing double quotes are escaped as in createProcessBuilder.
   */
  static ProcessBuilder newProcessBuilderWithEnvs(String aParams[], Map<String,String> aEnvs) {
    ProcessBuilder pb = createProcessBuilder(aParams);
    if (aEnvs != null) {      
      for (Map.Entry<String,String> env: aEnvs.entrySet()) {
        pb.environment().put(env.getKey(), env.getValue());
      }
    }
    return pb;
  }

  static ProcessBuilder newProcessBuilderWithEnvs(List<String> aParams, Map<String,String> aEnvs) {
    ProcessBuilder pb = createProcessBuilder(aParams);
    if (aEnvs != null) {      
      for (Map.Entry<String,String> env: aEnvs.entrySet()) {
        pb.environment().put(env.getKey(), env.getValue());
      }
    }
    return pb;
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.  
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(String[])
   * @see #execute(String, int)
   */
  public static IPluginState execute(String aParams) throws PluginExecutionException {
    // The string is split on spaces by StringUtil.splitCommand, and the parts run with the default
    // timeout.
    return execute(splitCommand(aParams));
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @param aTimeout  time in seconds to wait for the plug-in to 
   *                  return a result, a timeout or the execution 
   *                  terminates.
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(String[])
   * @see #execute(String)
   */
  public static IPluginState execute(String aParams, int aTimeout) throws PluginExecutionException {
    return execute(splitCommand(aParams), aTimeout);
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @param aWorkingDir  specify working directory
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(String[])
   * @see #execute(String, int)  
   */
  public static IPluginState execute(String aParams, String aWorkingDir) throws PluginExecutionException {
    return execute(splitCommand(aParams), aWorkingDir);
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @param aTimeout  time in seconds to wait for the plug-in to 
   *                  return a result, a timeout or the execution 
   *                  terminates.
   * @param aWorkingDir  specify working directory
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(String[])
   * @see #execute(String, int)  
   */
  public static IPluginState execute(String aParams, int aTimeout, String aWorkingDir) throws PluginExecutionException {
    ProcessBuilder pb = createProcessBuilder(splitCommand(aParams), aWorkingDir);
    return executeWithTimeout(pb, aTimeout);
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(List, int)
   */
  public static IPluginState execute(List<String> aParams) throws PluginExecutionException {
    ProcessBuilder pb = createProcessBuilder(aParams);
    return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
  }

  /**
   * Passing false hands the list to ProcessBuilder unchanged, even on Windows. Every other
   * overload always escapes double quotes there.
   */
  public static IPluginState execute(List<String> aParams, boolean aProcessDoubleQuoteChar) throws PluginExecutionException {
    ProcessBuilder pb = null;
    if (aProcessDoubleQuoteChar) {
      pb = new ProcessBuilder(processDoubleQuoteChar(aParams));
    } else {
      pb = new ProcessBuilder(aParams);
    }

    return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>).
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @param aWorkingDir  specify working directory
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(List)
   * @see #execute(List, int)
   */
  public static IPluginState execute(List<String> aParams, String aWorkingDir) throws PluginExecutionException {
    ProcessBuilder pb = createProcessBuilder(aParams, aWorkingDir);
    return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
  }
  
  public static IPluginState execute(List<String> aParam, Map<String,String> aEnvs) throws PluginExecutionException {
    ProcessBuilder pb = newProcessBuilderWithEnvs(aParam, aEnvs);
    return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
  }
  
  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>).
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @param aTimeout  time in seconds to wait for the plug-in to 
   *                  return a result, a timeout or the execution 
   *                  terminates.
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(List)
   * @see #execute(List, int)
   */
  public static IPluginState execute(List<String> aParams, int aTimeout, String aWorkingDir) throws PluginExecutionException {
    ProcessBuilder pb = createProcessBuilder(aParams, aWorkingDir);
    return executeWithTimeout(pb, aTimeout);
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option[n]</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @see #execute(String[], int)
   * @see #execute(String, int)
   * @see #execute(List)
   */
  public static IPluginState execute(String[] aParams) throws PluginExecutionException {
    ProcessBuilder pb = createProcessBuilder(aParams);
    return executeWithTimeout(pb, DEFAULT_TIMEOUT_SECOND);
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option[n]</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @param aTimeout  time in seconds to wait for the plug-in to 
   *                  return a result, a timeout or the execution 
   *                  terminates.
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(String[])
   * @see #execute(String, int)
   * @see #execute(List)
   */
  public static IPluginState execute(String[] aParams, int aTimeout) throws PluginExecutionException {
    ProcessBuilder pb = createProcessBuilder(aParams);
    return executeWithTimeout(pb, aTimeout);
  }
  
  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option[n]</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @param aWorkingDir  specify working directory
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(String[])
   * @see #execute(String, int)
   * @see #execute(List)
   */
  public static IPluginState execute(String[] aParams, String aWorkingDir) throws PluginExecutionException {
    // Runs with DEFAULT_TIMEOUT_SECOND in the given working directory.
    return execute(Arrays.asList(aParams), aWorkingDir);
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string.
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option[n]</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @param aTimeout  time in seconds to wait for the plug-in to 
   *                  return a result, a timeout or the execution 
   *                  terminates.
   * @param aWorkingDir  specify working directory
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(String[])
   * @see #execute(String, int)
   * @see #execute(List)
   */
  public static IPluginState execute(String[] aParams, int aTimeout, String aWorkingDir) throws PluginExecutionException {
    ProcessBuilder pb = createProcessBuilder(Arrays.asList(aParams), aWorkingDir);
    return executeWithTimeout(pb, aTimeout);
  }

  /**
   * Off Windows the same list instance is returned. On Windows a token containing a double quote
   * is wrapped in quotes with each inner quote doubled, e.g. a"b becomes "a""b". Other tokens are
   * copied as they are.
   */
  private static List<String> processDoubleQuoteChar(List<String> aParams) {
    if (!PlatformUtil.isWindows()) {
      return aParams; 
    }
    
    List<String> param = new ArrayList<>();
    
    for (String token: aParams) {
      if (token.contains("\"")) {
        token = StringUtil.apendStrings("\"", token.replace("\"", "\"\""), "\""); 
      }
      param.add(token);
    }
    
    return param;
  }
  
  /**
   * aWorkingDir must not be null, because new File(null) throws NullPointerException.
   */
  private static ProcessBuilder createProcessBuilder(List<String> aParams, String aWorkingDir) {
    ProcessBuilder pb = createProcessBuilder(aParams);
    pb.directory(new File(aWorkingDir));
    return pb;
  }
  
  private static ProcessBuilder createProcessBuilder(List<String> aParams) {
    // on Windows, double quote chars in arguments are escaped
    return new ProcessBuilder(processDoubleQuoteChar(aParams));
  }
  
  private static ProcessBuilder createProcessBuilder(String[] aParams) {
    return createProcessBuilder(Arrays.asList(aParams));
  }

  /**
   * Invoke synchronously a stand-alone plug-in and with its raw output string data.
   * 
   * @param aParams  (<i>command option</i>)
   *   <ul>
   *   <li><i>command</i> is the path/file of the executable;</li>
   *   <li><i>option</i> is an optional command-line argument to the command.</li>
   *   </ul>
   * @param aTimeout  time in seconds to wait for the plug-in to 
   *                  return a result, a timeout or the execution 
   *                  terminates.
   * @return IPluginState  Execution status object (with raw output string data).
   * @throws PluginExecutionException
   * @see #execute(String[])
   * @see #execute(String, int)
   * @see #execute(List)
   */
  public static IPluginState execute(List<String> aParams, int aTimeout) throws PluginExecutionException {
    ProcessBuilder pb = createProcessBuilder(aParams);
    return executeWithTimeout(pb, aTimeout);
  }
  
  /**
   * Cached thread pools that read the console output and watch the
   * executed processes.
   */
  private static ExecutorService consoleReaderES = Executors.newCachedThreadPool(ThreadFactoryBuilder.get("consoleReaderES").build());
  private static ExecutorService processWatcherES = Executors.newCachedThreadPool(ThreadFactoryBuilder.get("processWatcherES").build());

  /**
   * Numbers the threads started by executeAsync. It is set in the static block, which runs before
   * any static method can be called.
   */
  private static AtomicLong execCount = null;

  /* add a JVM hook to shutdown the thread service before JVM exit */
  static {
    // The hook closes both pools when the JVM exits. Both pool fields are initialised above this
    // block, so neither is null when the hook runs.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
        logger.info("shutdown consoleReaderES and processWatcherES.");
        Cleaner.close(consoleReaderES);
        Cleaner.close(processWatcherES);
    }, "PluginInvocatorShutdownThread"));
    
    execCount = new AtomicLong(0);
  }

  /**
   * Execute the command line synchronously. It blocks the execution till there is an exception or a success.
   * 
   * @param aProcessBuilder      Command line.
   * @param aTimeout             Count of seconds to execute command line.
   * @return                     {@code IPluginState} provides the plug-in status.
   * @throws PluginExecutionException
   * @see #executeAsync(String, ITaskListener...)
   */
  private static IPluginState executeWithTimeout(ProcessBuilder aProcessBuilder, int aTimeout) throws PluginExecutionException {
    // Start time, recorded as the start date of the error states built below.
    long start = System.currentTimeMillis();
    
    List<String> cmds = aProcessBuilder.command();
    // The command list must hold at least one element. An empty list fails here with
    // IndexOutOfBoundsException instead of returning a plug-in state.
    String cmdName = cmds.get(0);

    // This must be set before start(). After that, the input stream carries stderr as well, and
    // the error stream closed below is empty.
    aProcessBuilder.redirectErrorStream(true); // combine error and output stream into one
    Process p = null;
    IPluginState status = null;
    ProcessWatcher pwatcher = null;
    try {
      // A failed start is returned as a CRITICAL state carrying the IOException message. It does
      // not leave this method as an exception.
      p = aProcessBuilder.start();
      pwatcher = new ProcessWatcher(p);
    } catch (IOException e) {
      Cleaner.close(p);
      status = PluginStateUtil.getCannotStartProcessError(cmdName, e, start);
      return status;
    }

    // consoleReaderES to read the out put
    InputStreamReader isrInput = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8);
    // The output is drained on its own pool thread while this thread waits. Without that, a
    // plug-in that filled the pipe would block and could only end by timeout.
    StreamReaderThread readerThread = new StreamReaderThread(isrInput);
    readerThread.setSleep(READER_SLEEP);
    Future<?> consoleReaderFuture = consoleReaderES.submit(readerThread);
    Future<?> pwatcherFuture = null;
    // Stays at UNKNOWN's ordinal when the watcher finishes without an exit value.
    int exitcode = ExitCodeEnum.UNKNOWN.ordinal();
    Date d1 = new Date();
    Date d2 = null;
    try {
      logger.debug("Timeout : {} s", aTimeout);
      logger.debug("PluginInvocater begine execute task at : {}", d1);
      try {
        pwatcherFuture = processWatcherES.submit(pwatcher);
        // A timeout of zero or less times out at once unless the watcher is already done. Either
        // way the process is destroyed in the finally block.
        pwatcherFuture.get(aTimeout, TimeUnit.SECONDS);
        if (pwatcher.hasExitValue()) {
          exitcode = pwatcher.exitValue();
          // Gives the reader one more poll cycle before it is stopped.
          Thread.sleep(READER_SLEEP); // give the console reader time to finish reading
        }
      } catch (TimeoutException e) {
        // For example "plugin did not complete after 60 second(s)". Any output captured so far is
        // dropped, because status is no longer null.
        status = PluginFactory.createStatusInstance();
        status.setExitCode(ExitCodeEnum.WARNING);
        status.setSummary(cmdName + " did not complete after " + aTimeout + " second(s)");
      } catch (Exception e) { // catch other exception such as ExecutionException / InterruptedException
        // ExecutionException and InterruptedException both become a WARNING state of the form
        // "<cmd> was interrupted".
        status = PluginStateUtil.getInterruptedError(cmdName,start);
      }
    } finally {
      // force stopping the consoleReader
      if (!consoleReaderFuture.isDone()) {
        try {
          readerThread.stopThread();
          consoleReaderFuture.get(aTimeout, TimeUnit.SECONDS);
        } catch (Exception e) {
          logger.debug("readerThread.join(): ", e);
        }
      }
      
      // The pipes are closed before destroy, in every outcome.
      Cleaner.close(p.getOutputStream());
      Cleaner.close(p.getInputStream());
      Cleaner.close(p.getErrorStream());
      
      // Interrupts the watcher thread if it is still waiting for the process.
      if (pwatcherFuture != null && !pwatcherFuture.isDone()) {
        pwatcherFuture.cancel(true);
      }
      // Always called, including after a normal exit.
      p.destroy();

      // Status is still null only when the watcher finished within the timeout. The summary is
      // then the captured console output.
      if (status == null) {
        status = IPluginState.create(readerThread.getSummary());
        status.setExitCode(ExitCodeEnum.valueOf(exitcode));
        status.setRawExitCode(exitcode);
      }

      // end status of sync command
      d2 = new Date(); 
      logger.debug("PluginInvocater end execute task at    : {}", d2);
      logger.debug("PluginInvocater execution time : {} ms", d2.getTime() - d1.getTime());
    }
    logger.debug("exitcode = {} ", status.getExitCode());
    logger.debug("summary = {} ", status.getSummary());

    String cmdString = String.join(" ", cmds);
    // Successful runs are logged at debug level, every other exit code at info.
    if (status.getExitCode() == ExitCodeEnum.OK) {
      logger.debug("PluginInvocater: count={}, command = {}, exitcode = {}, summary = {} ", nextCount(), cmdString, status.getExitCode(), status.getSummary());
    } else {
      logger.info("PluginInvocater: count={}, command = {}, exitcode = {}, summary = {} ", nextCount(), cmdString, status.getExitCode(), status.getSummary());
    }

    return status;
  }

  /**
   * Execute a plug-in asynchronously
   * 
   * @param aPB                 Process builder of the plug-in
   * @param aTaskLinsers        Listener to trace the status of the task.
   * @return                    {@code CmdFutureTask} provides the execution interface to the task.
   * @see  #execute(List, int)
   */
  public static CmdFutureTask executeAsync (ProcessBuilder aPB, ITaskListener ... aTaskLinsers) {
    // Each call starts a new thread named ExecCmd_Async_1, ExecCmd_Async_2 and so on, outside both
    // pools. Uncaught errors go to DefaultErrorHandler.
    CmdFutureTask task = new CmdFutureTask(aPB, aTaskLinsers);
    Thread t = new Thread(task, "ExecCmd_Async_" + execCount.incrementAndGet());
    t.setUncaughtExceptionHandler(DefaultErrorHandler.get());
    t.start();
    return task;
  }
  
  public static CmdFutureTask executeAsync (String aParams, String aWorkingDir,
      ITaskListener ... aTaskLinsers) throws PluginExecutionException {
    return executeAsync(createProcessBuilder(splitCommand(aParams), aWorkingDir), aTaskLinsers);
  }

  public static CmdFutureTask executeAsync (String aParams, ITaskListener ... aTaskLinsers) {
    return executeAsync(splitCommand(aParams), aTaskLinsers);
  }
  /**
   * Execute a plug-in asynchronously;
   * 
   * @param aParams             (<i>command option</i>).
   * @param aTaskLinsers        Listener to trace the status of the task.
   * @return                    {@code CmdFutureTask} provides the execution interface to the task.
   * @see #execute(List, int)
   */
  public static CmdFutureTask executeAsync (List<String> aParams, String aWorkingDir, ITaskListener ... aTaskLinsers) {
    ProcessBuilder pb = createProcessBuilder (aParams, aWorkingDir);
    return executeAsync (pb, aTaskLinsers);
  }
  public static CmdFutureTask executeAsync (List<String> aParams, ITaskListener... aTaskLinsers) {
    ProcessBuilder pb = createProcessBuilder (aParams);
    return executeAsync(pb, aTaskLinsers);
  }

  /**
   * Splitting rules are those of StringUtil.splitCommand with a space separator. The result is
   * logged at debug level.
   */
  private static List<String> splitCommand(String aParams) {
    List<String> cmds = StringUtil.splitCommand(aParams,' ');
    logger.debug("cmds:\n{}=>\n{}", aParams, cmds);

    return cmds;
  }
}
