/*
 * Runs an external SUM executable against one or more BMC hosts and turns its console output and
 * generated log files into a plugin state. A call to execute or executeAsync first moves a single
 * host into list form and writes a temporary host-list file under the working directory's metadata
 * folder. It then builds the argument string with fetchArgs and getDefaultArgvs, runs the process
 * (synchronously through PluginInvocater, or on a single-thread executor), post-processes the
 * summary and notifies observers when the exit code is OK. It removes the list file when a host
 * list was set. fetchArgs stores the context in mContext, which the summary and dump helpers read,
 * so it must run before them; SUM_CMD and SUM_DIR are static and shared by every instance.
 */
package com.velvera.ssm.plugin.sum;

import com.google.common.base.Strings;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.exec.IProcessBuilder;
import com.velvera.ssm.common.exec.ProcessBuilderAdapter;
import com.velvera.ssm.common.exec.WinProcessBuilder;
import com.velvera.ssm.common.io.FileFinder;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IObserver;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.ObservedData;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.tasks.CmdFailedResultFuture;
import com.velvera.ssm.tasks.CmdFutureTask;
import com.velvera.ssm.tasks.CompositeFutureTask;
import com.velvera.ssm.tasks.IProgressResult;
import com.velvera.ssm.tasks.IResultFuture;
import com.velvera.ssm.tasks.ITaskEventListener;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for SUM commands; subclasses can change behaviour through the protected hooks
 * executeCommand, debugCommand, isSave and fetchArgs, and inherit host-list handling, output
 * clean-up and observer notification.
 */
public abstract class AbstractSUMCommand implements ISUMCommand{
    /**
     * Banner text; a log block is cut to start here, and its own banner line is then removed.
     */
    private final static String VELVERA_UPDATE_MANAGER = "Velvera Update Manager";
    /**
     * Group 1 captures the token after "System Name"; parseSumLogFileContent uses it as the map
     * key, and replaceUnrequiredTokens removes the first whole match when no banner is present.
     */
    private final static String SYSTEM_MESSAGE = "System Name\\s+(\\S+)\\s+Message";
    final private static Logger logger = LoggerFactory
            .getLogger(AbstractSUMCommand.class);
    /**
     * Relative path, checked first against the current directory and otherwise appended to each
     * candidate home directory in getSUMCmd.
     */
    final static String DEFAULT_SUM_CMD = PlatformUtil.isLinux() ? "sum/sum" : "sum/sum.exe";
    /**
     * Starts as the relative default; only getSUMCmd's recursive search overwrites it, so later
     * calls succeed at the first check.
     */
    private static String SUM_CMD = DEFAULT_SUM_CMD;
    /**
     * Root of the last-resort recursive search in getSUMCmd; changed only through setSUMDir.
     */
    private static String SUM_DIR = "./";
    private final static String DEFAULT_SUM_DIRECTORY = "shared/sum";
    /**
     * Option prefixes end in a space, so appending a value directly yields e.g. "-i value".
     */
    final static protected String SUM_IP = "-i ";
    final static protected String SUM_IP_LIST = "-l ";
    final static protected String SUM_USER = "-u ";
    final static protected String SUM_PSW = "-p ";
    final static protected String SUM_CMDNAME = "-c ";
    /**
     * Default per-host timeout of 180, used when the context gives none; getDefaultArgvs
     * overwrites it with the total for all hosts, and that total is what PluginInvocater receives.
     */
    private int mTimeout = 3*60;

    /**
     * Shared by the single-thread executors that each executeAsync call creates.
     */
    private static ThreadFactory tf = ThreadFactoryBuilder.get("SUMCommand").deamon().build();

    /**
     * Per-instance list; processObservers skips classes already present, while registObserver adds
     * unconditionally.
     */
    private List<IObserver> mObservers = new ArrayList<IObserver>();

    /**
     * Set by fetchArgs; postProcessSummary(IPluginState) and both dump helpers dereference it.
     */
    protected SUMContext mContext;

    /**
     * Probes locations in a fixed order: SUM_CMD against the current directory, then shared/sum
     * under the home path from SsmHomeUtil, the SSM_HOME environment variable, the SSM_HOME system
     * property, user.dir and user.dir/../.., then a recursive search under SUM_DIR. The first
     * existing file is marked executable and its absolute path returned. Example on Linux with
     * only the environment variable set to /opt/ssm: the third probe tests
     * /opt/ssm/shared/sum/sum/sum.
     */
    public static String getSUMCmd() throws FileNotFoundException {
        File sum = new File(SUM_CMD);
        if (FileUtil.isExist(SUM_CMD)) {
            // The setExecutable result is ignored; the path is returned whether or not the flag
            // could be set.
            sum.setExecutable(true);
            return sum.getAbsolutePath();
        }

        // The home path is concatenated with no separator, so this probe only works when
        // getSsmHomePath already ends with one.
        sum = new File( SsmHomeUtil.getSsmHomePath() + DEFAULT_SUM_DIRECTORY
                +File.separator+DEFAULT_SUM_CMD);
        if (sum.exists()) {
            sum.setExecutable(true);
            return sum.getAbsolutePath();
        }

        sum = new File( System.getenv("SSM_HOME") + File.separator + DEFAULT_SUM_DIRECTORY
                +File.separator+DEFAULT_SUM_CMD);
        if (sum.exists()) {
            sum.setExecutable(true);
            return sum.getAbsolutePath();
        }

        sum = new File(System.getProperty("SSM_HOME") + File.separator + DEFAULT_SUM_DIRECTORY
                +File.separator+DEFAULT_SUM_CMD);
        if (sum.exists()) {
            sum.setExecutable(true);
            return sum.getAbsolutePath();
        }

        sum = new File(System.getProperty("user.dir") + File.separator + DEFAULT_SUM_DIRECTORY
                +File.separator+DEFAULT_SUM_CMD);
        if (sum.exists()) {
            sum.setExecutable(true);
            return sum.getAbsolutePath();
        }

        sum = new File(System.getProperty("user.dir") + File.separator +".."+ File.separator
                +".."+File.separator+DEFAULT_SUM_DIRECTORY
                +File.separator+DEFAULT_SUM_CMD);
        if (sum.exists()) {
            sum.setExecutable(true);
            return sum.getAbsolutePath();
        }

        // Last resort: searches under SUM_DIR for a file with the bare executable name.
        FileFinder finder = new FileFinder(new String[]{SUM_DIR});
        sum = finder.find(PlatformUtil.isLinux() ? "sum" : "sum.exe");
        if (sum!=null) {
            // Cached so later calls return at the first probe.
            SUM_CMD = sum.getAbsolutePath();
            sum.setExecutable(true);
            return SUM_CMD;
        }

        // executeSUM maps this exception to a CRITICAL state with its message.
        throw new FileNotFoundException("Can't find SUM executalbe file.");

    }

    /**
     * Static, so the new root applies to every instance and only affects the final search step of
     * getSUMCmd.
     */
    static void setSUMDir(String aDir) {
        SUM_DIR = aDir;
    }

    /**
     * Matches colour codes such as "[1;32m" or "[0m" that remain once the escape character itself
     * has been removed by the first replacement.
     */
    final private static String REP_FONT_REG_EXP = "\\[\\d+;\\d+m|\\[\\d+m";
    /**
     * Returns "" for null or empty input, so callers never see null from here.
     */
    protected static String replaceFontChars(String aMessage) {
        if (aMessage == null || aMessage.isEmpty()) {
            return "";
        }

        // Keeps only LF, CR and printable ASCII; the escape byte and all non-ASCII characters go,
        // which must happen before the colour-code regex so "[0m" fragments are exposed. Example:
        // ESC + "[1;32mOK" + ESC + "[0m" becomes "OK".
        return aMessage.replaceAll("[^\\x0a\\x0d\\x20-\\x7e]", "") //non printable chars
                .replaceAll(REP_FONT_REG_EXP, "");
    }


    protected static final String SUMMARY_TOKEN = "Summary";
    protected static final String STATUSLIST_TOKEN = "Status List";
    protected static final String EXECUTION_MESSAGE_TOKEN = "Execution Message";
    /**
     * With a status list, keeps the text from the first dash run before "Summary" up to, but
     * excluding, the first dash run before "Execution Message"; if either marker is missing the
     * text is left unchanged. Otherwise it keeps text from the first "ExitCode". Example:
     * "x\n---Summary\n|OK|\n---Execution Message y" becomes "---Summary\n|OK|\n". The input must
     * not be null.
     */
    protected static String postProcessSummary(String aMessage) {
        if (aMessage.contains(STATUSLIST_TOKEN)) {
            Pattern START_PATTERN = Pattern.compile("-+" + SUMMARY_TOKEN);
            Pattern END_PATTERN = Pattern.compile("-+" + EXECUTION_MESSAGE_TOKEN);
            Matcher matcherStart = START_PATTERN.matcher(aMessage);
            Matcher matcherEnd = END_PATTERN.matcher(aMessage);

            if (matcherStart.find() && matcherEnd.find()) {
                int matchStart = matcherStart.start();
                int matchEnd   = matcherEnd.start();
                aMessage = aMessage.substring(matchStart, matchEnd);
            }
        }else if (aMessage.contains("ExitCode")) {
            aMessage = aMessage.substring(aMessage.indexOf("ExitCode"));
        }

        return aMessage;
    }

    private String replaceUnrequiredTokens(String aMsg) {
        int bannerIndex = aMsg.indexOf(VELVERA_UPDATE_MANAGER);
        String msg = bannerIndex == -1 ? aMsg.replaceFirst(SYSTEM_MESSAGE, "")
                                       : aMsg.substring(bannerIndex);

        // "^" without MULTILINE anchors only at string start, so the next replaceAll handles dot
        // runs after each line separator.
        msg = msg.replaceFirst(VELVERA_UPDATE_MANAGER+" \\(for UEFI BIOS\\).*" + System.lineSeparator(),"")
                 .replaceFirst("Copyright.+\\d+ Super Micro Computer, Inc. All rights reserved" + System.lineSeparator(),"")
                 .replaceAll("^\\.+", "")
                 .replaceAll(System.lineSeparator()+"\\.+", System.lineSeparator())
                 .replaceAll("Status: ", "");

        return msg;
    }
    
    /**
     * Cleans the summary and decides the exit code, then either keeps the trimmed console text or
     * rebuilds the summary from the SUM log file blocks, depending on isShowStatusListMsg. The
     * exit code is written last on every path. If the log file cannot be found or read, the error
     * is logged and the summary keeps the state's original text. mContext must already be set by
     * fetchArgs.
     */
    protected void postProcessSummary(IPluginState aState) {
        String message = aState.getSummary();
        message = replaceFontChars(message);
        boolean isInterrupted = false;

        if (logger.isDebugEnabled()) {
            logger.debug("Exitcode={}, message={}", aState.getExitCode(), message);
        }

        ExitCodeEnum exitCode = aState.getExitCode();
        // Checks run in this order: an interrupted WARNING keeps WARNING and only flags the
        // message; a status list with a FAILED cell becomes CRITICAL; any "ExitCode" text becomes
        // CRITICAL.
        if (exitCode.equals(ExitCodeEnum.WARNING) && message.contains(" was interrupted")) {
            isInterrupted = true;
        }else if (message.contains(STATUSLIST_TOKEN)) {
            // Matches a table cell such as "| FAILED |", spaces optional, anywhere in the status
            // list.
            Matcher matcher = Pattern.compile("\\|\\s*FAILED\\s*\\|").matcher(message);
            exitCode = matcher.find() ? ExitCodeEnum.CRITICAL : exitCode;
            message = postProcessSummary(message);
        } else if (message.contains("ExitCode")) {
            message = message.substring(message.indexOf("ExitCode"));
            exitCode = ExitCodeEnum.CRITICAL;
        }


        // In this branch the trimmed console text becomes the summary and no log file is read.
        if(mContext.isShowStatusListMsg()){
            aState.setSummary(message);
        }else {
            try {
                // Throws when zero or several matching logs exist; UnhandledException is unchecked
                // and is caught by the generic catch below.
                File sumLogFile = getSumGeneratedLogFile(mContext);
                Map<String, String> map = parseSumLogFileContent(sumLogFile);

                StringBuilder summary = new StringBuilder();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String content = entry.getValue();
                    String msg = replaceUnrequiredTokens(content);
                        
                    logger.debug("sumLogFile msg={}", msg);
                    // One or more groups of five asterisks ending a line. For a non-OK exit the
                    // text between the first and second such separator is kept and indented
                    // continuation lines are joined, e.g. "*****\nError: a\n   b" gives "Error: a
                    // b".
                    Pattern p = Pattern.compile("(\\*{5})+\r?\n{1}");
                    Matcher m = p.matcher(msg);
                    if (!exitCode.equals(ExitCodeEnum.OK) && m.find()) {
                        msg = msg.split(p.pattern())[1].replaceAll("\r?\n{1}[ ]+", " ");
                    }

                    // Removes one leading newline and collapses two or more consecutive newlines
                    // into a single line separator.
                    msg = msg.replaceAll("^\r?\n{1}", "").replaceAll("(\r?\n{1}){2,}", System.lineSeparator());
                    if (isInterrupted) {
                        // Appends "\n Process" and " was interrupted" to every block when the run
                        // was flagged as interrupted.
                        msg = StringUtil.apendStrings(msg, "\n Process", " was interrupted");
                    }

                    logger.debug("final msg={}", msg);

                    // Each log block is appended to the summary, so with several hosts every block
                    // is kept, in unspecified HashMap order.
                    if (summary.length() > 0) {
                        summary.append(System.lineSeparator());
                    }
                    summary.append(msg);
                    // Called on each pass with the text accumulated so far, so after the loop the
                    // state holds every block.
                    aState.setSummary(summary.toString());
                }
            }catch (IOException e) {
                    logger.error("Process sum messasge failed.", e);
            }catch (Exception e) {
                logger.error("Process sum messasges failed.", e);
            }
        }
        // Applied even when log parsing failed, so an escalation to CRITICAL is never lost.
        aState.setExitCode(exitCode);
    }

    /**
     * Appends exit code, raw exit code and summary to metadata/<command>_info.txt, the file
     * dumpCommandInfo creates before the run. A null working directory skips the dump, and any
     * error is only logged.
     */
    protected void dumpExecutionResult(IPluginState aState, String aWorkingDir) {
        try {
            if (aWorkingDir == null) {
                logger.debug("Ignore to dump command info.");
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("\n\r[exitcode]\n\r").append(aState.getExitCode()).append("\n\r");
            sb.append("\n\r[rawExitCode]\n\r").append(aState.getRawExitCode()).append("\n\r");
            sb.append("\n\r[output]\n\r").append(aState.getSummary()).append("\n\r");
            Path debugfilePath = Paths.get(getDebugDir(aWorkingDir),
                    StringUtil.apendStrings(mContext.getCommandName(),"_info.txt"));
            FileUtil.append(debugfilePath.toFile(), sb.toString());
        }catch (Exception e) {
            logger.error("Dump sum debug file failed.", e);
        }
    }

    /**
     * Creates metadata/<command>_info.txt holding the command line and working directory; it runs
     * before the process so dumpExecutionResult can later append to the same file. A null working
     * directory skips it, and errors are only logged.
     */
    private void dumpCommandInfo(String aCmd, String aWorkingDir) {
        try {
            if (aWorkingDir == null) {
                logger.debug("Ignore to dump command info.");
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("[cmdline]\n\r").append(aCmd).append("\n\r");
            sb.append("\n\r[workingdir]\n\r").append(aWorkingDir).append("\n\r");
            Path debugfilePath = Paths.get(getDebugDir(aWorkingDir),
                    StringUtil.apendStrings(mContext.getCommandName(),"_info.txt"));
            FileUtil.create(sb.toString(), debugfilePath.toFile().getAbsolutePath());
        }catch (Exception e) {
            logger.error("Dump sum debug file failed.", e);
        }
    }

    /**
     * Quotes the executable path, appends the arguments and runs the result with the current total
     * timeout. A missing executable or a PluginExecutionException becomes a CRITICAL state with
     * the exception message. The finally block dumps whatever state was produced, so success and
     * mapped failures are both recorded.
     */
    protected IPluginState executeSUM(String argvs, String aDirectory) {
        IPluginState ret =null;
        String cmd = null;

        try {
            cmd = StringUtil.apendStrings("\"", getSUMCmd(), "\"", " ", argvs);
            dumpCommandInfo(cmd, aDirectory);

            logger.debug("command={}", cmd);
            logger.debug("command timeout={}", getmTimeout());
            logger.debug("working dir={}", aDirectory);
            // A null or empty directory uses the overload without a working directory.
            if (Strings.isNullOrEmpty(aDirectory)) {
                return ret= PluginInvocater.execute(cmd, getmTimeout());
            }else {
                return ret= PluginInvocater.execute(cmd, getmTimeout(), aDirectory);
            }


        } catch (FileNotFoundException e) {
            return ret = new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    e.getMessage());
        }catch (PluginExecutionException e) {
            return ret = new PluginStateImpl(ExitCodeEnum.CRITICAL,
                    e.getMessage());
        }finally {
            dumpExecutionResult(ret, aDirectory);
        }
    }


    /**
     * Computes the total timeout from the host count (1 when there is no list) and the context
     * timeout, which is parsed as an int, or mTimeout when the context gives none, with 50 as the
     * third argument to ThreadUtil.calcTotalTimeout. It then builds either the single-host form
     * "-i .. -u .. -p .. -c .." or the list-file form. After createBMCListTempFile the single
     * address has already been moved into the list, so the list-file branch is taken. A
     * non-numeric context timeout throws NumberFormatException.
     */
    protected String getDefaultArgvs(SUMContext context){

    	int taskNumber=(context.getBMCList() == null)?1:context.getBMCList().length;
    	int taskTimeout=(!Strings.isNullOrEmpty(context.getTimeout()))?Integer.parseInt(context.getTimeout()):mTimeout;
    	setmTimeout(ThreadUtil.calcTotalTimeout(taskNumber, taskTimeout, 50));
        if (context.getBMCAddress() != null) {
            return StringUtil.apendStrings(SUM_IP,StringUtil.escapeDoubleQuoteString(context.getBMCAddress(), true)," ",
                    SUM_USER,StringUtil.escapeDoubleQuoteString(context.getBMCId(), true)," ",
                    SUM_PSW,StringUtil.escapeDoubleQuoteString(context.getBMCPwd(), true)," ",
                    SUM_CMDNAME,StringUtil.escapeDoubleQuoteString(context.getCommandName(), true));
        }else if (context.getBMCListFile() != null) {
                // The list path is wrapped in quotes but not escaped; the command name is escaped
                // like the single-host values.
                return StringUtil.apendStrings(SUM_IP_LIST,"\"",context.getBMCListFile(), "\"",
                        " --show_multi_full ","-c ", StringUtil.escapeDoubleQuoteString(context.getCommandName(), true));
        }else {
            // Reached when the context has neither an address nor a list file.
            throw new UnhandledException("SUMContent doesn't contain the BMC ip or list value.");
        }
    }

    /**
     * Takes semicolon-separated class names, each needing an accessible no-arg constructor. Lookup
     * and instantiation errors are logged and skipped. A class already registered is not added
     * again, so repeated calls on one instance do not register duplicate observers.
     */
    protected void processObservers(String aObserverClasses) {
        String[] observers = aObserverClasses.split(";");
        Class<?> oclass = null;
        for (String observer : observers) {
            try {
                oclass = Class.forName(observer);
                // Compares exact runtime classes, so a subclass of a registered observer still
                // counts as new.
                if (!isObserverRegistered(oclass)) {
                    registObserver((IObserver)oclass.newInstance());
                }
            } catch (ClassNotFoundException e) {
                logger.error("Class Not Found, exception: {}", e.getMessage());
            } catch (InstantiationException e) {
                logger.error("Instantiation Error, exception: {}", e.getMessage());
            } catch (IllegalAccessException e) {
                logger.error("Illegal Access, exception: {}", e.getMessage());
            }
        }
    }

    /**
     * Adds with no duplicate check; only processObservers filters by class.
     */
    public void registObserver(IObserver aObserver) {
        mObservers.add(aObserver);
    }

    private boolean isObserverRegistered(Class<?> aClass) {
        for (IObserver registered : mObservers) {
            if (registered.getClass().equals(aClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls observers in registration order; an exception from one is logged and the rest are
     * still notified.
     */
    public void notifyObservers(ObservedData aData) {
        for (IObserver observer : mObservers) {
            try{
                observer.notify(aData.getExitCode() ,aData.getMessage(), aData.getInstanceId(), aData.getHostObjectId());
            }catch (Exception e) {
                logger.error("Notify "+observer.getClass().getName()+" failed.", e);
            }
        }
    }



    /**
     * Requires exactly one matching log: none gives FileNotFoundException, several give
     * UnhandledException naming the count.
     */
    static protected File getSumGeneratedLogFile(SUMContext aContext) throws FileNotFoundException {

        List<File> logFiles =getSUMLogFiles(aContext.getBMCListFile(), aContext.getWorkingDirectory());
        if (logFiles.size() == 0) {
            throw new FileNotFoundException("Cannot find the log file generated by SUM in "
                    +aContext.getWorkingDirectory());
        }

        if (logFiles.size() > 1) {
            throw new UnhandledException("Found the "+logFiles.size()+" log files generated by "
                    + "SUM in "+aContext.getWorkingDirectory()+". "
                    + "Only one log file of "+aContext.getWorkingDirectory()
                    +" can be found.");
        }

        return logFiles.get(0) ;
    }

    /**
     * The metadata folder under the working directory holds the host-list file and the info dump,
     * and is the root of the log search.
     */
    private static String getDebugDir(String aWorkingDir) {
        return StringUtil.apendStrings(aWorkingDir, File.separator , "metadata");
    }


    /**
     * Only the list file's base name is used, and the log name must be that name followed by
     * ".log_", a date-time in digit groups and a numeric suffix, e.g. "update.txt.log_" +
     * "dddd-dd-dd_dd-dd-dd_n". The search is recursive below metadata and accepts regular files
     * only.
     */
    private static List<File> getSUMLogFiles(String fileName, String aWorkingDir) {
        fileName  = new File(fileName).getName();
        final String logFilePattern= String.format("%s.log_\\d{4}+-\\d{2}+-\\d{2}+_\\d{2}+-\\d{2}+-\\d{2}+_\\d+", fileName);
        File workingDir=new File(getDebugDir(aWorkingDir));
        return FileUtil.listFilesRecusively(workingDir, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.isFile()) {
                    return false;
                }

                return pathname.getName().matches(logFilePattern);
            }
        });
    }

    /**
     * Splits on dash-framed "Execution Message" markers and skips element 0, the text before the
     * first marker. Each later block is keyed by the token after "System Name"; blocks without
     * that header are dropped and a repeated key keeps the last block. Example: blocks for hosts A
     * and B give a two-entry map.
     */
    protected Map<String, String> parseSumLogFileContent(File aFile) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String fileContent = FileUtil.getContent(aFile, "UTF-8");

        String delimiters = "\\-+Execution Message\\-+";
        String[] execMsgblock = fileContent.split(delimiters);
        for (int i=1; i<execMsgblock.length; i++) {
            Matcher matcher = Pattern.compile(SYSTEM_MESSAGE).matcher(execMsgblock[i]);
            if (matcher.find()) {
                String ip = matcher.group(1);
                map.put(ip, execMsgblock[i]);
            }
        }
        return map;
    }


    /**
     * Deletes only when a host list is set, since the list file exists only in that case; the path
     * comes from BMCListFile.
     */
    private void deleteListCmdTempFiles(SUMContext aContext) {
    	if (aContext.getBMCList() != null) {
    		String fileName=aContext.getBMCListFile();
    		FileUtil.deleteEx(fileName);
		}
    }

	/**
	 * Converts the single-host fields into one-element lists and clears them, so later code only
	 * handles the list form. With no address it does nothing; with both an address and a list, the
	 * list is replaced.
	 */
	private void replaceSingleWithMultipleHost(SUMContext aContext) { 
		if (null != aContext.getBMCAddress()) { 
			aContext.setBMCList(new String[]{aContext.getBMCAddress()});
			aContext.setBMCIDList(new String[]{aContext.getBMCId()});
			aContext.setBMCPasswdList(new String[]{aContext.getBMCPwd()});	
			aContext.setBMCAddress(null);
			aContext.setBMCId(null);
			aContext.setBMCPwd(null); 
        }
	}

    /**
     * With no hosts it returns OK without writing a file. Unequal list lengths give CRITICAL.
     * Otherwise it writes one "<ip> <user> <password>" line per host to metadata/<command>.txt,
     * replacing any existing file, and records that path as BMCListFile. A write failure returns
     * CRITICAL with the IO message.
     */
    protected IPluginState createBMCListTempFile(SUMContext aContext) {
		replaceSingleWithMultipleHost(aContext);

        String[] ip_list = aContext.getBMCList();
        if(ip_list==null || ip_list.length==0){
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        }

        String[] user_list = aContext.getBMCIDList();
        String[] passwd_list = aContext.getBMCPasswdList();
        // All three lists must match in length, e.g. 2 addresses, 2 users and 1 password gives
        // CRITICAL.
        if(ip_list.length!=user_list.length || user_list.length!=passwd_list.length){
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Invalid options. Options -il (--ip_list), "
                    + "-ul (--user_list) and -pl (--passwd_list) must be the same number.");
        }

        // Defaults to "sumLog" resolved against the current directory, so every later path is
        // absolute.
        aContext.setWorkingDirectory(
                aContext.getWorkingDirectory()==null?Paths.get("sumLog").toAbsolutePath().toString():aContext.getWorkingDirectory());

        String ip_list_file_path = StringUtil.apendStrings(getDebugDir(aContext.getWorkingDirectory()),
				File.separator, 
                aContext.getCommandName() , ".txt");
        File ip_list_file = new File(ip_list_file_path);
        StringBuilder sb = new StringBuilder();

        for(int i=0 ;i<ip_list.length ;i++){
            //format: <ip> <username> <passwords><line separator>
            sb.append(ip_list[i]).append(' ');
            sb.append(user_list[i]).append(' ');
            sb.append(passwd_list[i]).append(System.getProperty("line.separator"));
        }
        try {
            // The old file is removed first so the create call starts from an empty file.
            if (ip_list_file.exists()) {
		FileUtil.deleteEx(ip_list_file.getAbsolutePath());
	    }
            FileUtil.create(sb.toString(), ip_list_file.getAbsolutePath());
        }catch (IOException e) {
            logger.error("", e);
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Create BMC system list file failed: "
                    + e.getMessage());
        }

        // Recording the path makes getDefaultArgvs choose the list-file form and lets
        // getSUMLogFiles derive the log name.
        aContext.setBMCListFile(ip_list_file.getAbsolutePath());
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }
    
    /**
     * On non-Windows systems it replaces the file's permissions with owner read only. On Windows
     * it sets the hidden attribute and replaces the ACL with a single ALLOW entry for the current
     * account, or for "SYSTEM" if that account cannot be resolved. Errors are logged and the path
     * is returned unchanged.
     */
    private Path setFilePermissionAndHide(Path path) {

        if (!PlatformUtil.isWindows()) {

            Path p = path;
            Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();

            perms.add(PosixFilePermission.OWNER_READ);
            try {
                // setPosixFilePermissions replaces the whole set, so group and others lose all
                // access.
                Files.setPosixFilePermissions(path, perms);

            } catch (IOException e) {
                logger.error("Can not set file permission for owner", e);
            }

            return p;
        }

        AclFileAttributeView aclAttr = Files.getFileAttributeView(path, AclFileAttributeView.class);

        UserPrincipalLookupService upls = path.getFileSystem().getUserPrincipalLookupService();
        UserPrincipal user;
        try {
            Files.setAttribute(path, "dos:hidden",true,  LinkOption.NOFOLLOW_LINKS);
            
            
            try {
                // Resolve the current Windows account name via reflection
                String ntSystem="com.sun.security.auth.module.NTSystem";

                // Loaded reflectively, so an absent class or failing call raises an exception
                // caught below, which falls back to "SYSTEM".
                Class<?> c = Class.forName(ntSystem);

                Method method = c.getDeclaredMethod("getName");
                Object o = c.newInstance();
                String name = String.valueOf(method.invoke(o));
                logger.debug("NTSystem getName = {}", name);
                
                user = upls.lookupPrincipalByName(name);
                        
            }catch (Exception e) {
                logger.error("NTSystem getName failed: ",e);
                user = upls.lookupPrincipalByName("SYSTEM");
            }

            AclEntry.Builder builder = AclEntry.newBuilder();

            builder.setPermissions(EnumSet.of(AclEntryPermission.READ_DATA,
                    AclEntryPermission.WRITE_DATA,
                    AclEntryPermission.APPEND_DATA,
                    AclEntryPermission.READ_NAMED_ATTRS,
                    AclEntryPermission.WRITE_NAMED_ATTRS,
                    AclEntryPermission.EXECUTE,
                    AclEntryPermission.DELETE_CHILD,
                    AclEntryPermission.READ_ATTRIBUTES,
                    AclEntryPermission.WRITE_ATTRIBUTES,
                    AclEntryPermission.DELETE,
                    AclEntryPermission.READ_ACL,
                    AclEntryPermission.WRITE_ACL,
                    AclEntryPermission.WRITE_OWNER,
                    AclEntryPermission.SYNCHRONIZE));

            builder.setPrincipal(user);
            builder.setType(AclEntryType.ALLOW);

            // A one-element list replaces the entire ACL, dropping every other existing entry.
            aclAttr.setAcl(Collections.singletonList(builder.build()));

        }catch (IOException e) {
            logger.error("Can not set file permission for administrators", e);
        }

        return path;
    }

    /**
     * Order matters: the list file is written, then fetchArgs sets mContext and the timeout, then
     * the file is protected before the process reads it. The run or debug call follows, then
     * post-processing and observers, both skipped in debug mode. Any exception becomes CRITICAL
     * with its message, and the finally block deletes the list file on every path after it was
     * created.
     */
    @Override
    public IPluginState execute(SUMContext aContext) {
        IPluginState state = createBMCListTempFile(aContext);
        if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
            logger.warn("Create temp bmc list file failed.");
            return state;
        }


        String args = null;
        try{
            args = fetchArgs(aContext);

            logger.debug("aContext.getBMCListFile()={}", aContext.getBMCListFile());
            setFilePermissionAndHide(Paths.get(aContext.getBMCListFile()));

            if (aContext.isDebug()) {
                state = debugCommand(args, aContext);
            }else {
                state = executeCommand(args, aContext);
            }

            if (!aContext.isDebug()) {
                postProcessSummary(state);
            }

            logger.debug("Notification classes: {}", (aContext.getObserverClasses()));
            logger.debug("aContext.isDebug(): {}", aContext.isDebug());

            if (null != aContext.getObserverClasses() && !aContext.isDebug() && this.isSave(state)) {
                processObservers(aContext.getObserverClasses());
                notifyObservers(aContext, state);
            }
        }catch (Exception e) {
            // Only a NullPointerException is logged with its stack trace; other exceptions appear
            // only in the returned state.
            if (e instanceof NullPointerException) {
                logger.warn("Run sum command failed: ", e);
            }
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, e.getMessage());
        }finally {
            deleteListCmdTempFiles(aContext);
        }

        return state;
    }

    /**
     * Hook deciding whether observers are notified; by default only an OK exit code qualifies.
     */
    protected boolean isSave(IPluginState state) {
        return state.getExitCode().equals(ExitCodeEnum.OK);
    }

    protected IPluginState executeCommand(String args, SUMContext aContext) {
        return executeSUM(args, aContext.getWorkingDirectory());
    }

    /**
     * Default debug mode runs no process and returns OK with a notice; execute skips
     * post-processing and observers for it.
     */
    protected IPluginState debugCommand(String args, SUMContext aContext) {
        return new PluginStateImpl(ExitCodeEnum.OK, "Unsupport debug function.");
    }

    public int getmTimeout() {
        return mTimeout;
    }

    /**
     * getDefaultArgvs overwrites any value set here with the computed total.
     */
    public void setmTimeout(int mTimeout) {
        this.mTimeout = mTimeout;
    }

    protected void notifyObservers(SUMContext aContext, IPluginState aState) {
        notifyObservers(aState.getExitCode().getValue(), aState.getSummary(), aContext);
    }

    /**
     * The message is converted from ISO-8859-1 to UTF-8, and the instance and host object ids are
     * parsed as ints, so a non-numeric id throws NumberFormatException.
     */
    protected void notifyObservers(int aExitCode, String aMessage, SUMContext context) {
        ObservedData observedData=new ObservedData(aExitCode,
                Converter.iso8859_1ToUTF8(aMessage),
                Integer.parseInt(context.getInstanceId()),
                Integer.parseInt(context.getHostObjectId()));

        notifyObservers(observedData);
    }

    /**
     * Stores the context in mContext before building arguments. The isSumDebug system property is
     * read with Boolean.valueOf, so "TRUE" also enables it and appends " -v".
     */
    protected String fetchArgs(SUMContext aContext) throws Exception {
        mContext = aContext;
        boolean isSumDebug = System.getProperty("isSumDebug")==null?
                false:Boolean.valueOf(System.getProperty("isSumDebug"));
        if (isSumDebug) {
            return StringUtil.apendStrings(getDefaultArgvs(aContext)," "," -v");
        }else {
            return getDefaultArgvs(aContext);
        }
    }

    /**
     * On Windows every double quote in a token is doubled, and a token that then starts or ends
     * with a quote is wrapped in another pair; e.g. "C:\s.exe" in quotes becomes three quotes on
     * each side. Output then goes through redirectOutputSteamToPostMessage. Elsewhere the list
     * goes unchanged to a plain ProcessBuilder.
     */
    protected IProcessBuilder createProcessBuilder(List<String> cmdList) {
        if (PlatformUtil.isWindows()) {
            List<String> param = new ArrayList<String>();
            for (String token: cmdList) {
                String newToken = token.replace("\"", "\"\"");
                if (newToken.startsWith("\"") || newToken.endsWith("\"")) {
                    newToken = StringUtil.apendStrings("\"",newToken,"\"");
                }
                param.add(newToken);
            }
            WinProcessBuilder pb = new WinProcessBuilder(param);
            pb.redirectOutputSteamToPostMessage();
            return pb;
        }else {
            return new ProcessBuilderAdapter(new ProcessBuilder(cmdList));
        }
    }

    @Override
    public  IResultFuture<IPluginState>  executeAsync(SUMContext aContext) {
        return executeAsync(aContext, null);
    }

    /**
     * Without a task it prepares the list file, arguments, process builder and an inner listener,
     * and wraps a SUMCmdFutureTask in a sequential composite. A task supplied by the caller skips
     * all preparation, so BMCListFile must already be set. Either way the task runs on a new
     * single-thread executor and is returned as the future.
     */
    @Override
    public  IResultFuture<IPluginState>  executeAsync(SUMContext aContext, CompositeFutureTask<IPluginState> aTask){

        // Captured before aTask is reassigned, so the outer listener can tell a caller-supplied
        // task from a built one.
        final boolean isTaskGiven = aTask != null;
        if(aTask==null){
            IPluginState state = createBMCListTempFile(aContext);
            if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
                // Failures before launch return an already-failed future rather than throwing.
                return (IResultFuture<IPluginState>) new CmdFailedResultFuture(state);
            }

            try {
                String argvs = fetchArgs(aContext);
                String cmd = StringUtil.apendStrings("\"", getSUMCmd(), "\" ", argvs);
                dumpCommandInfo(cmd, aContext.getWorkingDirectory());
                logger.info("command={}, timeout={}", cmd, getmTimeout());
                // StringUtil.splitCommand breaks the line into tokens on spaces before they reach
                // the process builder.
                IProcessBuilder pb =  createProcessBuilder(StringUtil.splitCommand(cmd, ' '));
                if(aContext.getWorkingDirectory()!=null){
                     pb.directory(new File(aContext.getWorkingDirectory()));
                }
                ITaskEventListener<IPluginState> listener=new ITaskEventListener<IPluginState>() {
                    @Override
                    public void onSuccess(IPluginState aState) {
                        // The static overload first trims the raw output; the dump records that
                        // text before the instance overload reclassifies the exit code and may
                        // rebuild the summary from log files.
                        aState.setSummary(AbstractSUMCommand.postProcessSummary(aState.getSummary()));
                        dumpExecutionResult(aState, aContext.getWorkingDirectory());
                        postProcessSummary(aState);
                        logger.debug("Notification classes: {}", aContext.getObserverClasses());
                        if (null != aContext.getObserverClasses() && aState.getExitCode().equals(ExitCodeEnum.OK)) {
                            processObservers(aContext.getObserverClasses());
                            notifyObservers(aContext, aState);
                        }
                        deleteListCmdTempFiles(aContext);
                    }

                    @Override
                    public void onFail(Exception aEx) {
                        logger.error("", aEx);
                        // A failure is recorded in the info file as a CRITICAL state carrying the
                        // exception message.
                        dumpExecutionResult(new PluginStateImpl(ExitCodeEnum.CRITICAL,
                            aEx.getMessage()), aContext.getWorkingDirectory());
                        deleteListCmdTempFiles(aContext);
                    }

                    @Override
                    public void onCancel(IProgressResult aProgressResult) {
                        logger.warn("Cancel SUM Status:{}", aProgressResult.getSummary());
                        dumpExecutionResult(new PluginStateImpl(ExitCodeEnum.CRITICAL,
                                aProgressResult.getSummary()), aContext.getWorkingDirectory());
                        deleteListCmdTempFiles(aContext);
                    }
                };

                CmdFutureTask task = new SUMCmdFutureTask(pb, aContext, listener);

                aTask = CompositeFutureTask.newSeq(task);
            }catch (Exception ex) {
                logger.error("", ex);
                deleteListCmdTempFiles(aContext);
                return (IResultFuture<IPluginState>) new CmdFailedResultFuture(ex);
            }
        }

        // A new executor per call; the shared factory names its threads.
        ExecutorService executor = Executors.newSingleThreadExecutor(tf);

        ITaskEventListener<IPluginState> listener=new ITaskEventListener<IPluginState>() {
            @Override
            public void onSuccess(IPluginState aState) {
                // Observers are notified here only for caller-supplied tasks; a built task's inner
                // listener already notified them, so each run notifies once.
                if (isTaskGiven && null != aContext.getObserverClasses() && aState.getExitCode().equals(ExitCodeEnum.OK)) {
                    processObservers(aContext.getObserverClasses());
                    notifyObservers(aContext, aState);
                }

                deleteListCmdTempFiles(aContext);
            }

            @Override
            public void onFail(Exception aEx) {
                logger.error("", aEx);
                deleteListCmdTempFiles(aContext);
            }

            @Override
            public void onCancel(IProgressResult aProgressResult) {
                logger.warn("Cancel SUM Status:{}", aProgressResult.getSummary());
                deleteListCmdTempFiles(aContext);
            }
        };

        // Applied before the task starts, so the file is protected while the process reads it.
        setFilePermissionAndHide(Paths.get(aContext.getBMCListFile()));

        aTask.setTaskListener(listener);
        executor.execute(aTask);
        // shutdown still lets the submitted task run to completion but refuses new work, so the
        // thread ends once the task finishes.
        executor.shutdown();

        return aTask;
    }

    /**
     * Returns false for null, empty, or an unfilled placeholder such as "$ARG1$" or "$arg12$"
     * (letters in any case, at least one digit); "$ARG$" without digits counts as valid.
     */
    protected boolean isValidArgument(String aValue) {
        if (aValue==null || aValue.isEmpty()) {
            return false;
        }
        return !aValue.matches("\\$[Aa][Rr][Gg]\\d+\\$");
    }

}
