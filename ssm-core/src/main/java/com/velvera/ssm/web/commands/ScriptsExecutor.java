/*
 * Runs a list of diagnostic command lines for one host, each in its own new folder under the dump
 * folder, and records the outcome there. Each command first has its $...$ placeholders replaced
 * with host values and with platform-specific paths to bundled tools and scripts. It is then split
 * on spaces and run either as an external process or through the embedded Java runner. The result
 * goes to result.log, while any exception goes to error.log and the console log and makes the
 * overall return false. The tool and script folders are resolved once, at class load, from the
 * application home.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.SSMRebrandingUtil;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.embedded.EmbeddedJavaManager;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.plugin.PluginStateImpl;
import com.velvera.ssm.web.util.SSMMacroReplacer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.wicket.model.StringResourceModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScriptsExecutor extends PackResultExecutor {
    private static final long serialVersionUID = 1L;
    private static Logger logger = LoggerFactory.getLogger(ScriptsExecutor.class);

    /**
     * Raw command templates, kept as given; placeholders are replaced per run in replaceMacro,
     * using the host passed to troubleShooting.
     */
    private List<String> mCmds;

    // When true, commands always run natively instead of through embedded Java
    private boolean preferNative = true;

    private static final String SHARED = "shared";
    /**
     * Folder for the built-in scripts such as check_ipmi: <home>/shared/builtin.
     */
    private static final Path SHARED_BUILTIN_PATH =  Paths.get(SsmHomeUtil.getSsmHomePath(), SHARED,
            "builtin");
    /**
     * Folder of the product-named tool bundle, <home>/shared/<name>, which also holds the
     * check_sum script.
     */
    private static final Path SHARED_SUM_PATH =  Paths.get(SsmHomeUtil.getSsmHomePath(),
            SHARED, SSMRebrandingUtil.getSumProductShortName());
    /**
     * The name is resolved a second time, so the executable ends up at
     * <home>/shared/<name>/<name>/<name>, plus .exe off Linux.
     */
    private static final Path SHARED_SUM_SUM_PATH = SHARED_SUM_PATH.resolve(SSMRebrandingUtil.getSumProductShortName());

    /**
     * The title argument is used as a resource key; when no resource matches, the stored title
     * falls back to "Script Commands".
     */
    public ScriptsExecutor(List<String> cmds, String title) {
        mCmds = cmds;
        mTitle = new StringResourceModel(title)
                .setDefaultValue("Script Commands")
                .getString();
    }

    @Override
    protected boolean troubleShooting(HostDetailBean host,
                                      StringBuffer consoleLog, String dumpFolder) {
        // Starts true and is switched to false by the first command whose state is not OK; nothing
        // sets it back to true.
        AtomicBoolean notPrintError = new AtomicBoolean(true);
        List<String> tmpList = new ArrayList<>();

        // Commands run one after another in list order; a failure in one is caught inside the
        // lambda, so the rest still run.
        mCmds.stream().forEach(cmd -> {
            // A random id per command keeps each command's test, result.log and error.log files
            // apart from those of the other commands.
            String workingDir = StringUtil.apendStrings(dumpFolder, File.separator,
                    UniqueIdUtil.getUUID());
            tmpList.add(workingDir);
            FileUtil.createFolder(workingDir);

            String finalCmd = replaceMacro(host, cmd, workingDir);
            logger.info("Final dianonistic command={}", finalCmd);

            IPluginState cmdState = null;
            // Starts OK with an empty summary, and only the catch block changes it, so the exit
            // code held in cmdState does not affect the return value.
            IPluginState state = new PluginStateImpl(ExitCodeEnum.OK, "");
            try {
                // The first token must be the program or script path; if the split yields no
                // tokens, get(0) throws and the command is reported as CRITICAL.
                List<String> cmdList = StringUtil.splitCommand(finalCmd, ' ');

                String runCmd = cmdList.get(0);
                // The embedded path is taken only when native preference is off and the runner
                // recognises the first token; that token is removed and the remaining tokens are
                // passed as arguments, along with 600 and the working folder.
                if (!preferNative && EmbeddedJavaManager.isEmbeddedJava(runCmd)) {
                    cmdList.remove(0);
                    cmdState = EmbeddedJavaManager.executeEmbeddedJava(runCmd, cmdList.toArray(new String[]{}), 600, workingDir);
                }
                else {
                    cmdState = PluginInvocater.execute(cmdList, workingDir);
                }
                // Writing result.log is inside the try, so an I/O failure here is also reported as
                // a CRITICAL state with its message.
                FileUtil.create(
                        StringUtil.apendStrings(
                                "Execution result: ",
                                cmdState.getSummary()),
                        workingDir + File.separator + "result.log");
            } catch (Exception e) {
                state.setExitCode(ExitCodeEnum.CRITICAL);
                // Some exceptions carry no message, so the exception's own text is used instead,
                // keeping the summary non-empty and triggering the logging below.
                state.setSummary(e.getMessage() != null ? e.getMessage() : e.toString());
                logger.error("", e);
            } finally {
                // The summary is empty unless the catch ran, so console output and error.log
                // appear only for commands that threw.
                if (state.getSummary().length() > 0) {
                    consoleLog.append(state.getSummary()).append(System.lineSeparator());
                    createFile("Execution exception: ",
                            state.getSummary(),
                            workingDir,
                            "error.log");
                }
                // compareAndSet writes false only when the flag equals the expected value. For a
                // failed command the expected value is true, so a true flag becomes false. For an
                // OK command it is false, so a true flag is left alone and a false flag stays
                // false.
                notPrintError.compareAndSet(
                        state.getExitCode() != ExitCodeEnum.OK,
                        false);
            }
        });

        return notPrintError.get();
    }

    /**
     * Used for error.log; an IOException is logged and swallowed, so a failed write inside finally
     * cannot stop the remaining commands.
     */
    private void createFile(String aFileContent,
                            String aStateSummary, String aWorkingDir, String aFileName) {
        try {
            FileUtil.create(
                    StringUtil.apendStrings(
                            aFileContent, aStateSummary),
                    aWorkingDir + File.separator + aFileName);
        } catch (IOException e) {
            logger.error("Create file failed.", e);
        }
    }

    /**
     * Builds the placeholder map for one command. On Linux, $CHECK_SUM$ becomes
     * <home>/shared/<name>/check_sum.sh and $SUM$ becomes <home>/shared/<name>/<name>/<name>.
     * Elsewhere the scripts end in .bat and the tool in .exe.
     */
    private String replaceMacro(HostDetailBean aHost, String cmd, String workingDir) {
        String sum = SHARED_SUM_SUM_PATH.resolve(
                SSMRebrandingUtil.getSumProductShortName() +
                        (PlatformUtil.isLinux() ? "" : ".exe"))
                .toString();
        String scriptExt =  PlatformUtil.isLinux() ? "sh" : "bat";
        String checkSum = SHARED_SUM_PATH.resolve(
                ScriptConsts.CHECK_SUM_SCRIPT + "." + scriptExt).toString();
        String checkIpmi = SHARED_BUILTIN_PATH.resolve(
                ScriptConsts.CHECK_IPMI_SCRIPT + "." + scriptExt).toString();
        String checkIpmiDebug = SHARED_BUILTIN_PATH.resolve(
                ScriptConsts.CHECK_IPMI_DIAG_SCRIPT + "." + scriptExt).toString();

        // $EXPORT_FILE$ points to a file named test inside this command's own folder, so exports
        // from different commands do not overwrite each other.
        String filename = StringUtil.apendStrings(workingDir, File.separator, "test");
        Map<Object, Object> argMap = new HashMap<>();
        // Only the folder name is substituted here, not a full path.
        argMap.put("$SHARED_FOLDER$", SHARED);
        argMap.put("$/$", File.separatorChar);
        argMap.put("$SHELL_EXT$", scriptExt);
        argMap.put("$EXPORT_FILE$", filename);
        argMap.put("$SUM$", sum);
        argMap.put("$CHECK_SUM$", checkSum);
        argMap.put("$CHECK_IPMI$", checkIpmi);
        argMap.put("$CHECK_IPMI_DIAG$", checkIpmiDebug);

        // Host-specific values are added with addHost next to the fixed map, and all of them are
        // applied to the template in one replace call.
        String finalCmd = SSMMacroReplacer.of()
                .addMap(argMap)
                .addHost(aHost).replace(cmd);

        return finalCmd;
    }

    @Override
    protected void appendSuccessMsg(StringBuffer consoleLog) {
        // mTitle already holds resolved text but is looked up again as a key, with itself as the
        // default. It is therefore printed unchanged unless a resource with that name exists,
        // giving for example: Run "Script Commands" successfully.
        String cmdName = new StringResourceModel(mTitle)
                .setDefaultValue(mTitle).getString();
        consoleLog.append("Run \"" + cmdName
                + "\" successfully.").append(System.lineSeparator());
    }

    public List<String> getCmds() { return mCmds; }
}
