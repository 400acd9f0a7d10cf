/*
 * Resolves the source and destination from $BACKUP_UNPACK_SRC$ and $BACKUP_UNPACK_DEST$ and hands
 * them to CustomCodeUtil.untar, together with the names of the exit code and error variables.
 * Extraction and any reporting happen there.
 */
package com.velvera.ssm.installer.upgrade;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class UnPackBackupDataAction extends CustomCodeAction {

    private static final String actionDescription = "Pack something file";

    private String srcFolder = "";
    private String destFolder = "";
    /**
     * These hold variable names, not values; they are passed unresolved.
     */
    private String unpackExitcode = "$BACKUP_UNPACK_EXITCODE$";
    private String unpackError = "$BACKUP_UNPACK_ERROR$";

    @Override
    public void install(InstallerProxy ip) throws InstallException {
        srcFolder = getVariable(ip, "$BACKUP_UNPACK_SRC$");
        destFolder = getVariable(ip, "$BACKUP_UNPACK_DEST$");

        CustomCodeUtil.untar(ip, srcFolder, destFolder, unpackExitcode, unpackError);
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return UnPackBackupDataAction.actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return UnPackBackupDataAction.actionDescription;
    }

    /**
     * substitute resolves the $...$ reference to its current value.
     */
    private String getVariable(InstallerProxy ip, String name) {
        return ip.substitute(name);
    }
}
