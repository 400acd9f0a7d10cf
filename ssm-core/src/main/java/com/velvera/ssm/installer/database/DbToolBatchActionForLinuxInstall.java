/*
 * Linux install step that sets up the base action to run initDatabase.sh from the shared tools
 * directory. It loads the $SERVER_DB_* installer variables into the inherited fields, marks the
 * script executable, and then hands off to the base install.
 */
package com.velvera.ssm.installer.database;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Path;

public class DbToolBatchActionForLinuxInstall extends AbstractDbToolBatchAction {

    @Override
    public void install(InstallerProxy proxy) throws InstallException {
        workspace = getWorkspace(proxy);
        Path dbtoolPath = workspace.resolve("initDatabase.sh");
        dbTool = dbtoolPath.toString();

        dbType = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_TYPE$");
        dbIp = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_IP$");
        dbPort = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_PORT$");
        dbName = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_NAME$");
        username = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_USERNAME$");
        pwd = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_PASSWORD$");

        // The result is stored in setDbToolBatchExecutableResult and not checked, so a false
        // result does not stop the run; this step must come before super.install runs the script.
        boolean setExecutableResult = dbtoolPath.toFile().setExecutable(true);
        CustomCodeUtil.setVariable(proxy, "setDbToolBatchExecutableResult", String.valueOf(setExecutableResult));

        super.install(proxy);
    }

}
