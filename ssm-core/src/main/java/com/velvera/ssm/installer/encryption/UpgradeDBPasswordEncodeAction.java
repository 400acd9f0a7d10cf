/*
 * Encodes the database password used for migration. It reads $UPGRADE_DECODE_PASSWORD$, applies
 * EncryptorUtil.encode, and writes the result back under that same name for later steps. Each run
 * transforms the variable's current value, so repeating it encodes again. Uninstall is empty.
 */
package com.velvera.ssm.installer.encryption;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class UpgradeDBPasswordEncodeAction extends CustomCodeAction {

    /**
     * This text is reported as the status message during both install and uninstall.
     */
    private static final String actionDescription = "Encode DB password for migration"; 

    @Override
    public void install(InstallerProxy ip) throws InstallException {

        String password  = CustomCodeUtil.getVariable(ip, "$UPGRADE_DECODE_PASSWORD$");
        String encodePassword = EncryptorUtil.encode(password);
        
        CustomCodeUtil.setVariable(ip, "$UPGRADE_DECODE_PASSWORD$", encodePassword);
    }

    @Override
    public void uninstall(UninstallerProxy ip) throws InstallException {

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
