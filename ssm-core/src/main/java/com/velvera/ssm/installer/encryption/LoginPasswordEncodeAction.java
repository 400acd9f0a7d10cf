/*
 * Applies EncryptorUtil.encode to the login password held in $SERVER_DEFAULT_PASSWORD$ and puts
 * the result back into that variable. Subsequent steps see only the encoded form. Since source and
 * target are the same variable, each run encodes whatever value is currently held, including an
 * already encoded one. Uninstall does nothing.
 */
package com.velvera.ssm.installer.encryption;

import com.velvera.ssm.common.EncryptorUtil;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class LoginPasswordEncodeAction extends CustomCodeAction {

    /**
     * This text is used as the status message for both install and uninstall.
     */
    private static final String actionDescription = "Encode login password input by user"; 

    @Override
    public void install(InstallerProxy ip) throws InstallException {

        String password = CustomCodeUtil.getVariable(ip, "$SERVER_DEFAULT_PASSWORD$");
        String decodePassword = EncryptorUtil.encode(password);
        
        CustomCodeUtil.setVariable(ip, "$SERVER_DEFAULT_PASSWORD$", decodePassword);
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
