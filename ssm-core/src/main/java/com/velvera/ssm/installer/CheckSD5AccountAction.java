/*
 * Validates the agent web user name and password entered in the installer. The checks run in a
 * fixed order: empty values, format, confirm match, and then the ADMIN/ADMIN default. The first
 * failure writes its message to the account error variable and returns without throwing, so later
 * installer steps must read that variable to learn the result. When every check passes, the error
 * stays empty and the trimmed user name and password are written back.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.common.GenericPatternValidator;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CheckSD5AccountAction extends CustomCodeAction {
    /**
     * CONFIG
     */
    protected static final String actionDescription = "Check SD5 user name and password";
    /**
     * These are names of installer variables; the error variable is empty on success and holds one
     * message otherwise.
     */
    public static final String SD5_ACCOUNT_ERROR = "$AGENT_WEB_ACCOUNT_ERROR$";
    public static final String SD5_SILENT_MSG = "$AGENT_WEB_SILENT_MSG$";
    private static final String USERNAME_FORMAT_ERROR = "User Name is not valid.";
    private static final String PASSWORD_FORMAT_ERROR = "Password is limited to 50 characters and special characters are not allowed.";
    private static final String SILENT_MSG = "Please reset the AGENT_WEB_USERNAME and AGENT_WEB_PASSWORD attributes in silent mode properties. Then re-install SD5.";
    public static final String INSTALLER_UI = "$INSTALLER_UI$";
    public static final String SILENT_MODE = "SILENT";
    public static final String CONFIRM_PASSWORD_NOT_MATCH = "The password and confirm password do not match.";

    
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        String username;
        String password;
        String confirmPassword;
        String installerMode;

        CustomCodeUtil.setVariable(ip, CheckSD5AccountAction.SD5_ACCOUNT_ERROR, "");
        // The silent-mode hint is set on every run, whatever the outcome.
        CustomCodeUtil.setVariable(ip, CheckSD5AccountAction.SD5_SILENT_MSG, SILENT_MSG);

        username = CustomCodeUtil.getVariable(ip, "$AGENT_WEB_USERNAME$");
        password = CustomCodeUtil.getVariable(ip, "$AGENT_WEB_PASSWORD$");
        confirmPassword = CustomCodeUtil.getVariable(ip, "$CONFIRM_AGENT_WEB_PASSWORD$");
        installerMode = CustomCodeUtil.getVariable(ip, "$INSTALLER_UI$");

        // The empty check comes first; when the helper reports true, this action stops here.
        if (UsernamePasswordValidationUtil.isUsernameAndPasswordEmpty(ip, username, password, CheckSD5AccountAction.SD5_ACCOUNT_ERROR)) {
            return;
        }

        if (!checkUsernameAndPasswordFormat(ip, username, password, installerMode)) {
            return;
        }

        // match password
        if (!password.equals(confirmPassword) && !installerMode.equalsIgnoreCase(SILENT_MODE)) {
            CustomCodeUtil.setVariable(ip, CheckSD5AccountAction.SD5_ACCOUNT_ERROR, CONFIRM_PASSWORD_NOT_MATCH);
            return;
        }

        // The comparison ignores case after trimming, so "admin" with " Admin " is also rejected.
        if (username.trim().equalsIgnoreCase("ADMIN")
            && password.trim().equalsIgnoreCase("ADMIN")) {
            CustomCodeUtil.setVariable(ip,
                CheckSD5AccountAction.SD5_ACCOUNT_ERROR,
                "Default username and password are detected. For security reasons, please change both username and password.");
            return;
        }

        //trim first 
        CustomCodeUtil.setVariable(ip, "$AGENT_WEB_USERNAME$", username.trim());
        CustomCodeUtil.setVariable(ip, "$AGENT_WEB_PASSWORD$", password.trim());
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return CheckSD5AccountAction.actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return CheckSD5AccountAction.actionDescription;
    }

    private boolean checkUsernameAndPasswordFormat(InstallerProxy ip, String username, String password, String mode) {
        boolean silentMode = false;
        
        // After trimming, the pattern allows up to 50 word characters (letters, digits,
        // underscore); "john_doe" fits and "john.doe" does not.
        GenericPatternValidator validator = new GenericPatternValidator("\\w{0,50}");
        boolean isUsernamePass = validator.validate(username.trim());
       
        // The negative lookahead rejects any listed special character, (?=\S+$) requires at least
        // one character and no whitespace, and .{0,50} caps the length at 50. For example, "pa ss"
        // fails on the space and "Secret1" passes.
        validator = new GenericPatternValidator("^(?!.*[=&;`'\"|*?!~<>^()\\[\\]{}$\\\\])(?=\\S+$).{0,50}$");
        boolean isPasswordPass = validator.validate(password.trim());
        
        // A null mode counts as not silent.
        if (mode !=null && mode.equalsIgnoreCase("silent") ){
            silentMode = true;
        }

        //check user name and password
        if (!isUsernamePass && !isPasswordPass) {
            StringBuffer sb = new StringBuffer (); 
            // When both checks fail, the two messages are joined by a space in silent mode and by
            // a line separator otherwise.
            sb.append(USERNAME_FORMAT_ERROR)
                    .append(silentMode ? (" ") : (System.lineSeparator())) //separate the error msg 
                    .append(PASSWORD_FORMAT_ERROR);
            CustomCodeUtil.setVariable(ip, CheckSD5AccountAction.SD5_ACCOUNT_ERROR, sb.toString());
            return false;
        }
        
        if (!isUsernamePass) {
            CustomCodeUtil.setVariable(ip, CheckSD5AccountAction.SD5_ACCOUNT_ERROR, USERNAME_FORMAT_ERROR);
            return false;
        }
        
        if (!isPasswordPass) {
            CustomCodeUtil.setVariable(ip, CheckSD5AccountAction.SD5_ACCOUNT_ERROR, PASSWORD_FORMAT_ERROR);
            return false;
        }
        
        return true;
    }
    

}
