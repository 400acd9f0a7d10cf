/*
 * Takes the email password from $SERVER_EMAIL_PASSWORD$, runs it through EncryptorUtil.decode, and
 * stores the result back under that same name. Later installer steps find the decoded value there.
 * Because the action overwrites its own input, invoking it twice decodes twice. Uninstall has no
 * effect.
 */
package com.velvera.ssm.installer.encryption;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class EmailPasswordDecodeAction extends CustomCodeAction {

    /**
     * This text serves as the status message for both install and uninstall.
     */
    private static final String actionDescription = "Decode Email password input by user"; 

    @Override
    public void install(InstallerProxy ip) throws InstallException {

        String password = CustomCodeUtil.getVariable(ip, "$SERVER_EMAIL_PASSWORD$");
        String decodePassword = EncryptorUtil.decode(password);
        
        CustomCodeUtil.setVariable(ip, "$SERVER_EMAIL_PASSWORD$", decodePassword);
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
