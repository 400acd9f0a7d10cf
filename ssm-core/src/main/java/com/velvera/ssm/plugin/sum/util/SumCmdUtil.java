/*
 * Runs SUM commands against a BMC: mount and unmount an ISO image, fetch the current BIOS
 * configuration, apply a changed one. Each public method fills a new SUMContext and hands it to
 * executeSumCmd. That method repeats the command while checkExecuteResultRetryable judges the
 * failure transient from the summary text. detectBiosCfgEncodingType reads the encoding named in a
 * configuration file's first line.
 */
package com.velvera.ssm.plugin.sum.util;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.plugin.sum.AbstractSUMCommand;
import com.velvera.ssm.plugin.sum.ChangeBiosCfg;
import com.velvera.ssm.plugin.sum.GetCurrentBiosCfg;
import com.velvera.ssm.plugin.sum.MountIsoImage;
import com.velvera.ssm.plugin.sum.SUMContext;
import com.velvera.ssm.plugin.sum.UnmountIsoImage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SumCmdUtil {

    public static Logger logger = LoggerFactory.getLogger(SumCmdUtil.class);

    /**
     * Upper bound on executions per command, including the first.
     */
    final static int        RETRY_TIMES = 5;
    /**
     * Milliseconds passed to Thread.sleep after each retryable failure.
     */
    private final static int      RETRY_INTERVAL = 3000;

    /**
     * SUM exit codes, compared as strings with the value parsed from the summary's ExitCode line.
     */
    private final static String[] EXITCODES_NEED_RETRY = {
            "61"
            , "81"
            , "85"
            , "87"
            , "144"
            , "145"
            , "148"
            , "149"
    };
    private final static String EXIT_CODE = "ExitCode";
    private final static String INTERRUPTED_MSG = "interrupted";
    private final static String Metadata = "metadata";
    /**
     * Appended to the escaped BMC address to name the file that getBiosConfig requests.
     */
    final static String FILE_SUFFIX = "_org.txt";

    /**
     * Thread.sleep clears the interrupt status when it throws; the interruption then reaches
     * callers only as the returned CRITICAL state.
     */
    private static IPluginState sleep(long time){
        try {
            Thread.sleep(time);
            return new PluginStateImpl(ExitCodeEnum.OK, "");
        } catch (InterruptedException e1) {
            return new PluginStateImpl(ExitCodeEnum.CRITICAL, "Task is interrupted.");
        }
    }

    /**
     * OK never retries, and a summary containing the lowercase word "interrupted" never retries. A
     * failure whose summary has no ExitCode line always retries. Otherwise "ExitCode = 145" strips
     * to "145" and retries, while "ExitCode = 2" does not. The pattern needs whitespace before
     * "=", so "ExitCode= 61" is left unstripped and does not match.
     */
    private static boolean checkExecuteResultRetryable(IPluginState state){
        if(state.getExitCode() == ExitCodeEnum.OK) {
            return false;
        }
        String summary = state.getSummary();

        // SUM command interrupted.
        if(summary.contains(INTERRUPTED_MSG)) {
            return false;
        }
        if(!summary.contains(EXIT_CODE)) {
            return true;
        }

        for(String line : StringUtil.splitToLines(summary)) {
            if(line.contains(EXIT_CODE)) {
                String exitCode = line.replaceAll("ExitCode\\s+=", "").trim();
                logger.debug("Check Sum Summary with ExitCode :{}", exitCode);

                for(String code : EXITCODES_NEED_RETRY) {
                    if(exitCode.equals(code)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Runs at most `times` attempts, and at least one even if times is 0. After five retryable
     * failures with times 5, count reaches 5 and the last state is returned. Each attempt
     * overwrites the context's working directory, so on return it points at the last attempt's
     * folder, not the root. An interrupted sleep ends the loop with the CRITICAL sleep state
     * instead.
     */
    private static IPluginState executeSumCmd(AbstractSUMCommand cmd, SUMContext sumContext, int times, int retryInterval){
        int count = 0;
        IPluginState state = null;
        String rootWorkingDir = sumContext.getWorkingDirectory();
        do {
            // each attempt runs in its own metadata folder under the root working directory
            String workingDir = Paths.get(rootWorkingDir, Metadata, StringUtil.apendStrings(sumContext.getCommandName(),"_", UniqueIdUtil.getUUID())).toString();
            sumContext.setWorkingDirectory(workingDir);
            state = cmd.execute(sumContext);
            logger.debug("Summary : {}, ExitCode: {}", state.getSummary(), state.getExitCode());
            boolean isRetry = SumCmdUtil.checkExecuteResultRetryable(state);

            if(!isRetry) {
                return state;
            }

            count++;
            // The pause also follows the final retryable attempt, just before the loop ends.
            IPluginState sleepState = SumCmdUtil.sleep(retryInterval);
            if(!sleepState.getExitCode().equals(ExitCodeEnum.OK)) {
                return sleepState;
            }
            logger.debug("isRetry : {}, Retry SUM Cmd for {} times.", isRetry, count);
        } while(count < times);

        return state;
    }

    /**
     * The SMB share URL and credentials go into the context's VS fields.
     */
    public static IPluginState mountIso(String aIP, String aAccount, String aPassword, String smbUrl, String smbUser, String smbPasswd, String aWorkingDir) {

        MountIsoImage cmd = new MountIsoImage();
        SUMContext context = new SUMContext();

        context.setBMCAddress(aIP);
        context.setBMCId(aAccount);
        context.setBMCPwd(aPassword);
        context.setCommandName(MountIsoImage.class.getSimpleName());
        context.setVSID(smbUser);
        context.setVSPasswd(smbPasswd);
        context.setVSURL(smbUrl);
        context.setWorkingDirectory(aWorkingDir);
        return executeSumCmd(cmd, context, RETRY_TIMES, RETRY_INTERVAL);
    }

    public static IPluginState unmountIso(String aIP, String aAccount, String aPassword, String aWorkingDir) {

        UnmountIsoImage cmd = new UnmountIsoImage();
        SUMContext context = new SUMContext();

        context.setBMCAddress(aIP);
        context.setBMCId(aAccount);
        context.setBMCPwd(aPassword);
        context.setCommandName(UnmountIsoImage.class.getSimpleName());
        context.setWorkingDirectory(aWorkingDir);
        return executeSumCmd(cmd, context, RETRY_TIMES, RETRY_INTERVAL);
    }


    /**
     * Asks SUM to write workingDir/<escaped address>_org.txt, overwriting any existing file, and
     * throws UnhandledException if the command still fails after retries. The returned path adds
     * "." plus the escaped address: token T gives ".../T_org.txt.T". That file is not checked for
     * existence.
     */
    public static File getBiosConfig(String bmcAddress, String account, String password, String workingDir) {
        String escapeAddressToken = FileUtil.escapeFileName(bmcAddress);
        File orgCfgFile = Paths.get(workingDir, StringUtil.apendStrings(escapeAddressToken, FILE_SUFFIX)).toFile();
        String orgCfgFilePath = orgCfgFile.getAbsolutePath();

        GetCurrentBiosCfg cmd = new GetCurrentBiosCfg();
        SUMContext context = new SUMContext();

        context.setBMCAddress(bmcAddress);
        context.setBMCId(account);
        context.setBMCPwd(password);
        context.setCommandName(GetCurrentBiosCfg.class.getSimpleName());
        context.setFile(orgCfgFilePath);
        context.setOverwrite(true);
        context.setWorkingDirectory(workingDir);
        
        IPluginState state = executeSumCmd(cmd , context, RETRY_TIMES, RETRY_INTERVAL);

        if(state.getExitCode() != ExitCodeEnum.OK) {
            throw new UnhandledException("Get current bios cfg file failed. Summary: " + state.getSummary());
        }

        String fileName = StringUtil.apendStrings(orgCfgFilePath, ".", escapeAddressToken);
        return new File(fileName);
    }
    
    /**
     * Any non-OK result, after retries, is raised to CRITICAL; the summary is left unchanged.
     */
    public static IPluginState changeBiosCfg(String aIP, String aAccount, String aPassword, File aBiosCfg, String aWorkingDir) {
        ChangeBiosCfg cmd = new ChangeBiosCfg();
        SUMContext context = new SUMContext();

        context.setBMCAddress(aIP);
        context.setBMCId(aAccount);
        context.setBMCPwd(aPassword);
        context.setCommandName(ChangeBiosCfg.class.getSimpleName());
        context.setFile(aBiosCfg.getAbsolutePath());
        context.setWorkingDirectory(aWorkingDir);

        IPluginState state = executeSumCmd(cmd, context, RETRY_TIMES, RETRY_INTERVAL);
        // Change BIOS task
        if (state.getExitCode() != ExitCodeEnum.OK) {
            state
                    .setExitCode(ExitCodeEnum.CRITICAL);
        }
       
        return state;
    }

    /**
     * Only the first line returned by FileUtil.getContent(aFile, 1) is scanned: `<?xml
     * version="1.0" encoding="ISO-8859-1"?>` yields "ISO-8859-1". An empty file or a line with no
     * encoding attribute yields "UTF-8".
     */
    public static String detectBiosCfgEncodingType(File aFile) throws IOException {
        List<String> lines;
        lines=FileUtil.getContent(aFile, 1);

        if(lines.size()!=0){
            Pattern p = Pattern.compile("encoding=\"([^\"]+)\"");
            Matcher m = p.matcher(lines.get(0));
            if(m.find())
                return m.group(1);
        }
        return "UTF-8";
    }

}
