/*
 * Runs a database tool script as an installer custom action and publishes the outcome as installer
 * variables. A subclass fills the protected fields with the workspace, script path and connection
 * settings, then calls install here. This install builds the argument list, runs it through
 * PluginInvocater with the workspace as its directory, and writes the exit code to
 * $DB_EXECUTE_EXITCODE$. It then writes the output to either $DB_EXECUTE_STDOUT$ or
 * $DB_EXECUTE_STDERR$. Failures never leave this method: any Throwable is recorded as a CRITICAL
 * exit code.
 */
package com.velvera.ssm.installer.database;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractDbToolBatchAction extends CustomCodeAction {

    private static final String ACTION_DESCRIPTION = "Run dbtoolBatch";
    private static final int TIMEOUT = 60;

    protected Path workspace;
    protected String dbTool;
    protected String dbType;
    protected String dbIp;
    protected String dbPort;
    protected String dbName;
    protected String username;
    protected String pwd;

    @Override
    public void install(InstallerProxy proxy) throws InstallException {
        // Reads only the fields a subclass set beforehand; the order is the script path,
        // flag/value pairs, then a trailing -c.
        List<String> cmd = Arrays.asList(dbTool, "-t", dbType, "-ip", dbIp, "-p",
                dbPort, "-n", dbName, "-u", username, "-pass", pwd, "-c");

        try {
            // A workspace left null throws here, inside the try, so it ends as a CRITICAL exit
            // code.
            IPluginState state = PluginInvocater.execute(cmd, TIMEOUT, workspace.toString());
            ExitCodeEnum exitcode = state.getExitCode();
            CustomCodeUtil.setVariable(proxy, "$DB_EXECUTE_EXITCODE$", Integer.toString(exitcode.getValue()));
            // An exit code of OK sends the output to the stdout variable; any other code sends it
            // to the stderr variable, so each run writes only one of the two.
            if (state.getExitCode() == ExitCodeEnum.OK) {
                CustomCodeUtil.setVariable(proxy, "$DB_EXECUTE_STDOUT$", state.getOutputData());
            } else {
                CustomCodeUtil.setVariable(proxy, "$DB_EXECUTE_STDERR$", state.getOutputData());
            }
        } catch (Throwable e) {
            CustomCodeUtil.setVariable(proxy, "$DB_EXECUTE_EXITCODE$", Integer.toString(ExitCodeEnum.CRITICAL.getValue()));
            CustomCodeUtil.storeErrorMsgToVariable(proxy, "$DB_EXECUTE_STDERR$", e);
        }
    }

    protected Path getWorkspace(InstallerProxy proxy) {
        // For example, an install directory of /opt/ssm gives /opt/ssm/shared/tools.
        return Paths.get(CustomCodeUtil.getVariable(proxy, "$USER_INSTALL_DIR$"), "shared", "tools");
    }

    @Override
    public void uninstall(UninstallerProxy proxy) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return ACTION_DESCRIPTION;
    }

    @Override
    public String getUninstallStatusMessage() {
        return ACTION_DESCRIPTION;
    }
}
