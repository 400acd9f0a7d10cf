/*
 * Copies a SQL script from the installer's temp directory into shared/tools/sqlScript under the
 * install directory, replacing any copy already there. The outcome is reported through installer
 * variables rather than by throwing. On success a later step reads "0" and an empty message. On an
 * IOException it reads "1" and the stored error. Uninstall does nothing.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class RecoverSQLFile extends CustomCodeAction {

    protected final static String actionDescription = "Recover the SQL File"; 

    @Override
    public void install(InstallerProxy ip) throws InstallException {

        // Both variables are reset before the copy so that a result left from an earlier run
        // cannot remain when this copy succeeds.
        CustomCodeUtil.setVariable(ip, "$INSTALL_RECOVER_SQL_EXITCODE$", "0");
        CustomCodeUtil.setVariable(ip, "$INSTALL_RECOVER_SQL_ERROR$", "");
        String ssm = CustomCodeUtil.getVariable(ip, "$USER_INSTALL_DIR$");
        String tmp = CustomCodeUtil.getVariable(ip, "$INSTALLER_TEMP_DIR$");
        Path dest = Paths.get(ssm, "shared","tools","sqlScript","ssm-data-insert-users.sql");
        Path src = Paths.get(tmp, "ssm-data-insert-users.sql");
        
        try {
            Files.copy(src, dest,
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            CustomCodeUtil.setVariable(ip, "$INSTALL_RECOVER_SQL_EXITCODE$", "1");
            CustomCodeUtil.storeErrorMsgToVariable(ip, "$INSTALL_RECOVER_SQL_ERROR$", e);
        }
        
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return actionDescription;
    }

}
