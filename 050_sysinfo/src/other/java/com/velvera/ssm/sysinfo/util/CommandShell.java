/*
 * Builds shell if/elif/else statements as strings and runs commands through PluginInvocater,
 * returning the command's trimmed summary text, or "" when the result is not accepted. The execute
 * variants differ only in which exit codes they accept: execute takes only OK, executeIgnoreWarn
 * also takes WARNING, forceExecute takes anything but CRITICAL, and the smartExecute pair make up
 * to three attempts. Rejected results are logged through printCmdInfo, and a
 * PluginExecutionException is swallowed, so callers cannot tell a failed run from empty output.
 * The class holds no state apart from its logger.
 */
package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandShell {
    private static Logger logger = LoggerFactory.getLogger(CommandShell.class);

    /**
     * Logs the command and summary at warn level but the exit code only at debug, so the code is
     * hidden unless debug logging is on.
     */
    private static void printCmdInfo(String cmd, IPluginState state) {
        String es = state.getSummary();
        logger.warn("Fails to execute command: {}, summary: {}", cmd, es);
        ExitCodeEnum ec = state.getExitCode();
        logger.debug("Status Exit Code :{}", ec);
    }

    /**
     * Pieces are inserted verbatim with no quoting or escaping; for example condition "-f /a",
     * then "cat /a", else "echo none" gives "if [ -f /a ] ; then cat /a ; else echo none ; fi".
     */
    public static String getIfThenElseStmt(final String condition, final String thenCmd, final String elseCmd) {
        if (null == condition || null == thenCmd || null == elseCmd) {
            throw new SysInfoRuntimeException("Arguments should not be null.");
        }

        final StringBuffer sb = new StringBuffer();
        sb.append("if [ ").append(condition).append(" ] ; then ").append(thenCmd).append(" ; else ").append(elseCmd)
                .append(" ; fi");

        return sb.toString();
    }

    /**
     * Same layout as getIfThenElseStmt with one "elif [ ... ] ; then ..." branch inserted before
     * the else part.
     */
    public static String getIfElseifThenElseStmt(final String condition, final String thenCmd,
            final String elseifCondition, final String elseifCmd, final String elseCmd) {
        if (null == condition || null == thenCmd || null == elseCmd || null == elseifCmd || null == elseCmd) {
            throw new SysInfoRuntimeException("Arguments should not be null.");
        }

        final StringBuffer sb = new StringBuffer();
        sb.append("if [ ").append(condition).append(" ] ; then ").append(thenCmd).append(" ; elif [ ")
                .append(elseifCondition).append(" ] ; then ").append(elseifCmd).append(" ; else ").append(elseCmd)
                .append(" ; fi");

        return sb.toString();
    }

    /**
     * The condition is the shell test "-f file", which is true when the path exists as a regular
     * file; the path is not quoted, so a path containing spaces splits into several test words.
     */
    public static String getIfFileEmptyThenElseStmt(final String file, final String thenCmd, final String elseCmd) {
        return getIfThenElseStmt("-f " + file, thenCmd, elseCmd);
    }

    public static String getIfFileEmptyElseifThenElseStmt(final String file, final String thenCmd,
            final String elseifFile, final String elseifCmd, final String elseCmd) {
        // Both files get their own "-f" test, so the else command runs only when neither path is a
        // regular file.
        return getIfElseifThenElseStmt("-f " + file, thenCmd, "-f " + elseifFile, elseifCmd, elseCmd);
    }

    /**
     * Every argument is followed by one space, so the result ends with a trailing space; it is
     * used only for the log message.
     */
    private static String appendCmdString(String[] cmdArgs) {
        StringBuilder sb = new StringBuilder();

        for (final String arg : cmdArgs) {
            sb.append(arg).append(" ");
        }

        return sb.toString();
    }

    public static String execute(final String cmd) {
        String s = "";

        // A null command returns "" without invoking the plugin.
        if (null == cmd) {
            return s;
        }
        try {
            final IPluginState state = PluginInvocater.execute(cmd);
            // Only OK is accepted; WARNING and every other code give "" and a log entry.
            if (state.getExitCode() == ExitCodeEnum.OK) {
                s = state.getSummary().trim();
            }
            else {
                printCmdInfo(cmd, state);
            }
        }
        catch (PluginExecutionException e) {
        }
        return s;
    }

    public static String execute(String[] cmdArgs) {
        String s = "";
        if (null == cmdArgs) {
            return s;
        }
        try {
            // The array form hands the arguments to PluginInvocater separately instead of as one
            // command line.
            final IPluginState state = PluginInvocater.execute(cmdArgs);
            if (state.getExitCode() == ExitCodeEnum.OK) {
                s = state.getSummary().trim();
            }
            else {
                printCmdInfo(appendCmdString(cmdArgs), state);
            }
        }
        catch (PluginExecutionException e) {
        }
        return s;
    }

    public static String executeIgnoreWarn(String[] cmdArgs) { 
        String s = "";
        if (null == cmdArgs) {
            return s;
        }
        try {
            final IPluginState state = PluginInvocater.execute(cmdArgs);
            if (state.getExitCode() == ExitCodeEnum.OK) {
                s = state.getSummary().trim();
            }
            else if (state.getExitCode() == ExitCodeEnum.WARNING) {
                s = state.getSummary().trim();
            }
            else {
                printCmdInfo(appendCmdString(cmdArgs), state);
            }
        }
        catch (PluginExecutionException e) {
        }
        return s;
    }

    public static String forceExecute(String[] cmdArgs) {
        String s = "";
        if (null == cmdArgs) {
            return s;
        }
        try {
            final IPluginState state = PluginInvocater.execute(cmdArgs);
            // Every exit code except CRITICAL is accepted, including WARNING and any other value
            // the enum defines.
            if (state.getExitCode() != ExitCodeEnum.CRITICAL) {
                s = state.getSummary().trim();
            }
            else {
                printCmdInfo(appendCmdString(cmdArgs), state);
            }
        }
        catch (PluginExecutionException e) {
        }
        return s;

    }

    public static String forceExecute(final String cmd) {
        String s = "";

        if (null == cmd) {
            return s;
        }
        try {
            final IPluginState state = PluginInvocater.execute(cmd);
            if (state.getExitCode() != ExitCodeEnum.CRITICAL) {
                s = state.getSummary().trim();
            }
            else {
                printCmdInfo(cmd, state);
            }
        }
        catch (PluginExecutionException e) {
        }
        return s;
    }

    /**
     * Makes up to three attempts. A WARNING is retried when its summary reports a timeout or has
     * no "Exit Code" text, and any Throwable also uses up an attempt. For example, a first WARNING
     * with "did not complete after" drops retryCount from 3 to 2; an OK on the second try then
     * returns its summary and logs a retry count of 2.
     */
    public static String smartExecute(final String cmd) {
        int retryCount = 3;
        boolean isSuccess = false;
        String s = "";
        IPluginState state = null;

        while (!isSuccess && retryCount > 0) {
            try {
                state = PluginInvocater.execute(cmd);

                if (state.getExitCode() == ExitCodeEnum.OK) {
                    s = state.getSummary().trim();
                    isSuccess = true;
                }
                else if (state.getExitCode() == ExitCodeEnum.WARNING) {
                    logger.warn("Fails to execute command: {}, summary: {}", cmd, state.getSummary());
                    // A WARNING whose summary reports exit code 0x00 is treated as success and its
                    // summary is returned.
                    if (state.getSummary().contains("Exit Code: 0x00")) {
                        s = state.getSummary().trim();
                        isSuccess = true;
                    }
                    /*
                     * Command did not complete in time, retry
                     */
                    else if (state.getSummary().contains("did not complete after")) {
                        retryCount --;
                        continue;
                    }
                    /*
                     * No exit code reported, retry
                     */
                    else if (!state.getSummary().contains("Exit Code")) {
                        retryCount --;
                        continue;
                    }
                    else {
                        // Any other WARNING that reports an exit code ends the loop, but s stays
                        // "".
                        isSuccess = true;
                    }
                }
                else {
                    // Non-OK, non-WARNING codes are not retried; the loop stops and "" is
                    // returned.
                    printCmdInfo(cmd, state);
                    isSuccess = true;
                }
            }
            catch (Throwable e) {
                // A thrown error costs an attempt just like a retryable warning; after three, the
                // loop ends with s still "".
                retryCount--;
            }

        }

        logger.info("execute command: {}", cmd);
        logger.info("retry count: {} and isSuccess: {}", retryCount, isSuccess);
        // state holds only the last attempt and is null when every attempt threw.
        logger.info("Status Exit Code :{}", state != null ? state.getExitCode() : "NA");
        logger.info("Status Summary :{}", state != null ? state.getSummary() : "NA");

        return s;
    }

    /**
     * Accepts an OK code or any summary containing "Exit Code: 0x00", whatever the exit code is;
     * every other result, including CRITICAL, is retried, so a failing command always runs three
     * times.
     */
    public static String smartExecuteIngoreExitCode(final String cmd) {
        int retryCount = 3;
        boolean isSuccess = false;
        String s = "";
        IPluginState state = null;

        while (!isSuccess && retryCount > 0) {
            try {
                state = PluginInvocater.execute(cmd);

                if (state.getExitCode() == ExitCodeEnum.OK) {
                    s = state.getSummary().trim();
                    isSuccess = true;
                }
                else if (state.getSummary().contains("Exit Code: 0x00")) {
                    s = state.getSummary().trim();
                    isSuccess = true;
                }
                else {
                    retryCount--;
                    continue;
                }
            }
            catch (Throwable e) {
                retryCount--;
            }
        }

        logger.info("execute command: {}", cmd);
        logger.info("retry count: {} and isSuccess: {}", retryCount, isSuccess);
        logger.info("Status Exit Code :{}", state != null ? state.getExitCode() : "NA");
        logger.info("Status Summary :{}", state != null ? state.getSummary() : "NA");

        return s;
    }

}
