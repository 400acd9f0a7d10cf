/*
 * Windows install step that runs dbtoolBatch.bat from the shared tools directory with the
 * $SERVER_DB_* installer variables, filling the inherited fields before handing off to the base
 * install.
 */
package com.velvera.ssm.installer.database;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Path;

public class DbToolBatchActionForWindowsInstall extends AbstractDbToolBatchAction {


    @Override
    public void install(InstallerProxy proxy) throws InstallException {
        workspace = getWorkspace(proxy);
        Path dbtoolPath = workspace.resolve("dbtoolBatch.bat");
        dbTool = dbtoolPath.toString();

        dbType = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_TYPE$");
        dbIp = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_IP$");
        dbPort = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_PORT$");
        dbName = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_NAME$");
        username = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_USERNAME$");
        pwd = CustomCodeUtil.getVariable(proxy, "$SERVER_DB_PASSWORD$");

        // Every field is set before this call because the base install reads them to build the
        // command.
        super.install(proxy);
    }

}
