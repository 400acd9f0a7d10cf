/*
 * Validates the default password for the fixed ADMIN account. The checks run in order: empty,
 * length, confirm match, and not equal to ADMIN. The first failure writes its message to
 * SSM_ACCOUNT_ERROR and returns without throwing. On success the error stays empty and the trimmed
 * password is stored back into SERVER_DEFAULT_PASSWORD.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.common.GenericPatternValidator;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CheckSSMAccountAction extends CustomCodeAction {

    /**
     * CONFIG
     */
    protected static final String actionDescription = "Check SSM password";
    public static final String SSM_ACCOUNT_ERROR = "$WEB_ACCOUNT_ERROR$";
    public static final String SSM_SILENT_MSG = "$WEB_SILENT_MSG$";
    private static final String PASSWORD_FORMAT_ERROR = "A password is limited to 50 characters.";
    private static final String SILENT_MSG = "Please set the SERVER_DEFAULT_PASSWORD attribute in silent mode properties, and then reinstall SSM.";
    public static final String INSTALLER_UI = "$INSTALLER_UI$";
    public static final String CONFIRM_PASSWORD_NOT_MATCH = "The password and confirm password do not match.";
    public static final String SILENT_MODE = "SILENT";

    public CheckSSMAccountAction() {
        super();
    }
    
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        String username;
        String password;
        String confirmPassword;
        String installerMode;

        CustomCodeUtil.setVariable(ip, CheckSSMAccountAction.SSM_ACCOUNT_ERROR, "");
        CustomCodeUtil.setVariable(ip, CheckSSMAccountAction.SSM_SILENT_MSG, SILENT_MSG);

        // The user name is fixed, so only the password comes from the installer variables.
        username = "ADMIN";
        password = CustomCodeUtil.getVariable(ip, "$SERVER_DEFAULT_PASSWORD$");
        confirmPassword = CustomCodeUtil.getVariable(ip, "$SERVER_CONFIRM_PASSWORD$");
        installerMode = CustomCodeUtil.getVariable(ip, "$INSTALLER_UI$");

        if (UsernamePasswordValidationUtil.isUsernameAndPasswordEmpty(ip, username, password, CheckSSMAccountAction.SSM_ACCOUNT_ERROR)) {
            return;
        }

        if (!checkPasswordFormat(ip, password)) {
            return;
        }

        // match password
        if (!password.equals(confirmPassword) && !installerMode.equalsIgnoreCase(SILENT_MODE)) {
            CustomCodeUtil.setVariable(ip, CheckSSMAccountAction.SSM_ACCOUNT_ERROR, CONFIRM_PASSWORD_NOT_MATCH);
            return;
        }

        // Because the check trims and ignores case, "admin" and " ADMIN " are rejected as well.
        if (password.trim().equalsIgnoreCase("ADMIN")) {
            CustomCodeUtil.setVariable(ip,
                CheckSSMAccountAction.SSM_ACCOUNT_ERROR,
                "The default password is detected. For security reasons, please change the password.");
            return;
        }
        // trim first
        CustomCodeUtil.setVariable(ip, "$SERVER_DEFAULT_PASSWORD$", password.trim());
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return CheckSSMAccountAction.actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return CheckSSMAccountAction.actionDescription;
    }

    private boolean checkPasswordFormat(InstallerProxy ip, String password) {
        /* 
         * only the length is checked, after trimming leading/trailing spaces
         */
        GenericPatternValidator validator = new GenericPatternValidator(".{0,50}");
        // Surrounding spaces are trimmed before the length check. A 51-character password fails,
        // and since . does not match line terminators, a password containing a newline fails too.
        boolean isPasswordPass = validator.validate(password.trim());

        if (isPasswordPass) {
            return true;
        }
        // The error variable is written only on this failure path.
        CustomCodeUtil.setVariable(ip, CheckSSMAccountAction.SSM_ACCOUNT_ERROR, PASSWORD_FORMAT_ERROR);
        return false;
    }

}
