package com.velvera.ssm.sysinfo.util;

import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.sysinfo.core.SysInfoRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps PluginInvocater. Every method here returns "" on failure instead of throwing, so callers
 * cannot tell a failed command from empty output.
 */
public class CommandShell{

    private static Logger logger = LoggerFactory.getLogger(CommandShell.class);

    /**
     * The summary is logged at warn level but the exit code only at debug.
     */
    private static void printCmdInfo(String aCmd, IPluginState aStatus){
        //log exit code and summary
        logger.warn("Fails to execute command: {}, {}", aCmd, aStatus.getSummary());
        logger.debug("Status Exit Code :{}", aStatus.getExitCode());
    }

    /**
     * Get IF-THEN-ELSE statement which is used in Linux bash shell.
     * <br/>
     * e.g. [<i>IF -True</i>] THEN [<i>TRUE STATEMENT</i>] ELSE [<i>FALSE STATEMENT</i>]
     *
     * @param aCondition  IF condition
     * @param aThenStmt   Execution statement in THEN condition
     * @param aElseStmt   Execution statement in ELSE condition
     */
    public static String getIfThenElseStmt(String aCondition, String aThenStmt, String aElseStmt){
        // Arguments are inserted verbatim, so any quoting must already be in them. For example,
        // ("-f /x", "a", "b") gives "if [ -f /x ] ; then a ; else b ; fi".
        if (null == aCondition ||
                null == aThenStmt ||
                null == aElseStmt){
            throw new SysInfoRuntimeException("Arguments should not be null.");
        }
        StringBuffer sbResult = new StringBuffer();
        sbResult.append("if [ ");
        sbResult.append(aCondition);
        sbResult.append(" ] ; then ");
        sbResult.append(aThenStmt);
        sbResult.append(" ; else ");
        sbResult.append(aElseStmt);
        sbResult.append(" ; fi");
        return sbResult.toString();
    }

    /**
     * Get IF-THEN-ELSE-IF-THEN-ELSE statement which is used in Linux bash shell.
     * <br/>
     * e.g. [<i>IF -True</i>] THEN [<i>TRUE STATEMENT</i>] ELSE IF [<i>IF -True</i>] THEN [<i>TRUE STATEMENT</i>] ELSE [<i>FALSE STATEMENT</i>]
     *
     * @param aCondition        IF condition
     * @param aThenStmt         Execution statement in THEN condition
     * @param aElseifCondition  ELSE IF condition
     * @param aElseifThenStmt   Execution statement in ELSE IF THEN condition
     * @param aElseStmt         Execution statement in ELSE condition
     */
    public static String getIfElseifThenElseStmt(String aCondition, String aThenStmt, String aElseifCondition, String aElseifThenStmt, String aElseStmt){
        // aElseifCondition is not part of this check. StringBuilder.append(null) writes the text
        // "null".
        if (null == aCondition ||
                null == aThenStmt ||
                null == aElseStmt ||
                null == aElseifThenStmt){
            throw new SysInfoRuntimeException("Arguments should not be null.");
        }
        StringBuilder sbResult = new StringBuilder();
        sbResult.append("if [ ");
        sbResult.append(aCondition);
        sbResult.append(" ] ; then ");
        sbResult.append(aThenStmt);
        sbResult.append(" ; elif [ ");
        sbResult.append(aElseifCondition);
        sbResult.append(" ] ; then ");
        sbResult.append(aElseifThenStmt);
        sbResult.append(" ; else ");
        sbResult.append(aElseStmt);
        sbResult.append(" ; fi");
        return sbResult.toString();
    }

    /**
     * Get IF-THEN-ELSE statement which is used in Linux bash shell.<br/>
     * To check whether the file exists or not.
     * <br/>
     * e.g. [<i>IF -f FILE NAME</i>] THEN [<i>STATEMENT</i>] ELSE [<i>STATEMENT</i>]
     *
     * @param aCondition  IF condition
     * @param aThenStmt   Execution statement in THEN condition
     * @param aElseStmt   Execution statement in ELSE condition
     */
    public static String getIfFileEmptyThenElseStmt(String aCondition, String aThenStmt, String aElseStmt){
        // "-f" tests that a regular file exists. For example, ("/x", "a", "b") gives "if [ -f /x ]
        // ; then a ; else b ; fi". A null aCondition becomes "-f null" and passes the null check.
        return getIfThenElseStmt("-f " + aCondition, aThenStmt, aElseStmt);
    }

    /**
     * Get IF-THEN-ELSE-IF-THEN-ELSE statement which is used in Linux bash shell.
     * To check whether the files exist or not.
     * <br/>
     * e.g. [<i>IF -True</i>] THEN [<i>TRUE STATEMENT</i>] ELSE IF [<i>IF -True</i>] THEN [<i>TRUE STATEMENT</i>] ELSE [<i>FALSE STATEMENT</i>]
     *
     * @param aCondition        IF condition
     * @param aThenStmt         Execution statement in THEN condition
     * @param aElseifCondition  ELSE IF condition
     * @param aElseifThenStmt   Execution statement in ELSE IF THEN condition
     * @param aElseStmt         Execution statement in ELSE condition
     */
    public static String getIfFileEmptyElseifThenElseStmt(String aCondition, String aThenStmt, String aElseifCondition, String aElseifThenStmt, String aElseStmt){
        // Both conditions get the "-f" prefix, so each must be a bare path.
        return getIfElseifThenElseStmt("-f " + aCondition, aThenStmt, "-f " + aElseifCondition, aElseifThenStmt, aElseStmt);
    }

    /**
     * Convert String[] to String.
     *
     * @param aCmd Command array
     */
    private static String appendCmdString(String[] aCmd){
        // Each element is followed by a space, so {"ls", "-l"} gives "ls -l " with a trailing
        // space. The result is used only in log messages.
        StringBuilder sb = new StringBuilder();
        for (String acmd : aCmd){
            sb.append(acmd);
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * Execute command.<br/>
     * And only if <b>Plugin invocation</b> and <b>Plugin execution</b> encounter no errors will return string.
     *
     * @param aCmd Command
     */
    public static String execute(String aCmd){
        // A null command returns "" without invoking anything.
        String result = "";
        if (null == aCmd){
            return result;
        }

        IPluginState status = null;
        try{
            status = PluginInvocater.execute(aCmd);
            // Only OK yields output. Any other code is logged and returns "".
            if (status.getExitCode() == ExitCodeEnum.OK){
                result = status.getSummary().trim();
            }else{
                printCmdInfo(aCmd, status);
            }
        }catch (PluginExecutionException e){
            logger.warn("Fails to execute command: {}", aCmd, e);
        }
        // A PluginExecutionException is logged and also returns "".
        return result;
    }

    /**
     * Execute command.<br/>
     * And only if <b>Plugin invocation</b> and <b>Plugin execution</b> encounter no errors will return string.
     *
     * @param aCmd Command array
     */
    public static String execute(String[] aCmd){
        String result = "";
        if (null == aCmd){
            return result;
        }

        IPluginState status = null;
        try{
            status = PluginInvocater.execute(aCmd);
            if (status.getExitCode() == ExitCodeEnum.OK){
                result = status.getSummary().trim();
            }else{
                printCmdInfo(appendCmdString(aCmd), status);
            }
        }catch (PluginExecutionException e){
            logger.warn("Fails to execute command: {}", appendCmdString(aCmd), e);
        }
        return result;
    }

    /**
     * Execute command.<br/>
     * And only if <b>Plugin invocation</b> and <b>Plugin execution</b> encounter no errors will return string.<br/>
     * This method will return command content whether <b>Exit Code</b> is {@link ExitCodeEnum#OK} or {@link ExitCodeEnum#WARNING}.
     *
     * @param aCmd Command array
     */
    public static String executeIgnoreWarn(String[] aCmd){
        String result = "";
        if (null == aCmd){
            return result;
        }

        IPluginState status = null;
        try{
            status = PluginInvocater.execute(aCmd);
            if (status.getExitCode() == ExitCodeEnum.OK){
                result = status.getSummary().trim();
            }else if (status.getExitCode() == ExitCodeEnum.WARNING){
                result = status.getSummary().trim();
            }else{
                printCmdInfo(appendCmdString(aCmd), status);
            }
        }catch (PluginExecutionException e){
            logger.warn("Fails to execute command: {}", appendCmdString(aCmd), e);
        }
        return result;
    }

    /**
     * Execute command.<br/>
     * This method will return command content for any <b>Exit Code</b> except {@link ExitCodeEnum#CRITICAL}.
     *
     * @param aCmd Command array
     */
    public static String forceExecute(String[] aCmd){
        String result = "";
        if (null == aCmd){
            return result;
        }

        IPluginState status = null;
        try{
            status = PluginInvocater.execute(aCmd);
            // Any code other than CRITICAL, including WARNING, returns the summary.
            if (status.getExitCode() != ExitCodeEnum.CRITICAL){
                result = status.getSummary().trim();
            }else{
                printCmdInfo(appendCmdString(aCmd), status);
            }
        }catch (PluginExecutionException e){
            logger.warn("Fails to execute command: {}", appendCmdString(aCmd), e);
        }
        return result;
    }

    /**
     * Execute command.<br/>
     * This method will return command content for any <b>Exit Code</b> except {@link ExitCodeEnum#CRITICAL}.
     *
     * @param aCmd Command
     */
    public static String forceExecute(String aCmd){
        String result = "";
        if (null == aCmd){
            return result;
        }

        IPluginState status = null;
        try{
            status = PluginInvocater.execute(aCmd);
            if (status.getExitCode() != ExitCodeEnum.CRITICAL){
                result = status.getSummary().trim();
            }else{
                printCmdInfo(aCmd, status);
            }
        }catch (PluginExecutionException e){
            logger.warn("Fails to execute command: {}", aCmd, e);
        }
        return result;
    }

    /**
     * Execute command.<br/>
     * Failed command will be tried up to 3 times.
     *
     * @param aCmd Command
     */
    public static String smartExecute(String aCmd){
        // Allows at most 3 attempts. Only timeouts, summaries without an exit code and thrown
        // exceptions use up an attempt. Every other outcome ends the loop after one run.
        int retryCount = 3;
        boolean isSuccess = false;
        String result = "";
        IPluginState status = null;

        while ((false == isSuccess) && (retryCount > 0)){
            try{
                status = PluginInvocater.execute(aCmd);
                if (status.getExitCode() == ExitCodeEnum.OK){
                    result = status.getSummary().trim();
                    isSuccess = true;
                }else if (status.getExitCode() == ExitCodeEnum.WARNING){
                    logger.warn("Fails to execute command: {}, summary: {}", aCmd, status.getSummary());

                    // A WARNING whose summary reports exit code 0x00 is treated as success with
                    // output.
                    if (status.getSummary().contains("Exit Code: 0x00")){
                        result = status.getSummary().trim();
                        isSuccess = true;
                    }else if (status.getSummary().contains("did not complete after")){
                        retryCount--;
                    }else if (!status.getSummary().contains("Exit Code")){
                        retryCount--;
                    }else{
                        isSuccess = true;
                    }
                }else{
                    // isSuccess here only ends the loop. result stays "" for CRITICAL and other
                    // codes.
                    printCmdInfo(aCmd, status);
                    isSuccess = true;
                }
            }catch (Throwable t){
                // Any Throwable, including runtime errors, counts as one failed attempt. After 3,
                // the method returns "".
                retryCount--;
            }
        }

        logger.info("execute command: {}", aCmd);
        logger.info("retry count: {} and isSuccess: {}", retryCount, isSuccess);
        // status holds the last returned state. It is null only if every attempt threw.
        logger.info("Status Exit Code :{}", status != null ? status.getExitCode() : "NA");
        logger.info("Status Summary :{}", status != null ? status.getSummary() : "NA");
        return result;
    }

    /**
     * Execute command.<br/>
     * Returns the summary if the exit code is OK or the summary contains the message.<br/>
     * Otherwise the command will be tried up to 3 times.
     *
     * @param aCmd Command
     * @param aMsg Message
     */
    public static String smartExecuteIfMatchContent(String aCmd, String aMsg){
        int retryCount = 3;
        boolean isSuccess = false;
        String result = "";
        IPluginState status = null;

        while ((false == isSuccess) && (retryCount > 0)){
            try{
                status = PluginInvocater.execute(aCmd);
                if (status.getExitCode() == ExitCodeEnum.OK){
                    result = status.getSummary().trim();
                    isSuccess = true;
                }else if (status.getSummary().contains(aMsg)){
                    result = status.getSummary().trim();
                    isSuccess = true;
                }else{
                    retryCount--;
                }
            }catch (Throwable t){
                retryCount--;
            }
        }
        logger.info("execute command: {}", aCmd);
        logger.info("retry count: {} and isSuccess: {}", retryCount, isSuccess);
        logger.info("Status Exit Code :{}", status != null ? status.getExitCode() : "NA");
        logger.info("Status Summary :{}", status != null ? status.getSummary() : "NA");
        return result;

    }
    /**
     * Execute command.<br/>
     * The command will be tried up to 3 times until the exit code is OK or no exception occurs.<br/>
     * The summary of the last execution is returned regardless of its exit code.
     *
     * @param aCmd Command
     */
    public static String smartExecuteIgnoreExitCode(String aCmd){
        int retryCount = 3;
        boolean isSuccess = false;
        String result = "";
        IPluginState status = null;

        while ((false == isSuccess) && (retryCount > 0)){
            try{
                status = PluginInvocater.execute(aCmd);
                if (status.getExitCode() == ExitCodeEnum.OK){
                    result = status.getSummary().trim();
                    isSuccess = true;
                }else{
                    retryCount--;
                }
            }catch (Throwable t){
                retryCount--;
            }
        }

        // The last summary is returned even when it is not OK. If later attempts threw, this is
        // the summary from an earlier attempt.
        if (null != status){
            result = status.getSummary().trim();
        }
        logger.info("execute command: {}", aCmd);
        logger.info("retry count: {} and isSuccess: {}", retryCount, isSuccess);
        logger.info("Status Exit Code :{}", status != null ? status.getExitCode() : "NA");
        logger.info("Status Summary :{}", status != null ? status.getSummary() : "NA");
        return result;
    }
}
