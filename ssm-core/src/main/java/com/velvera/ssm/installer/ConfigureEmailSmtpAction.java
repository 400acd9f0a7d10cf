/*
 * Settles the server email variables before later steps read them. If an SMTP host was entered,
 * the entered sender, host, port, username and password are kept; otherwise each comes from its
 * default variable. Security falls back to "none". An auth flag is stored as "true" only when both
 * username and password are non-empty. Exceptions are reported through the base class's install
 * error handling.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.InstallerProxy;

public class ConfigureEmailSmtpAction extends AbstractCustomAction {
    private static final String ACTION_DESCRIPTION = "Configure email SMTP.";
    
    @Override
    public void installInternal(InstallerProxy ip) throws Exception {
        // The host alone decides the source for all five values, so a user who entered a host but
        // no port gets an empty port, not the default port.
        boolean hasUserInput = hasUserInput(ip);
        
        String sender = getVariableOrDefault(ip, hasUserInput ? "$SERVER_EMAIL_SENDER$" : "$EMAIL_DEFAULT_SENDER$", "");
        String smtp = getVariableOrDefault(ip, hasUserInput ? "$SERVER_EMAIL_SMTP$" : "$EMAIL_DEFAULT_SMTP$", "");
        String port = getVariableOrDefault(ip, hasUserInput ? "$SERVER_EMAIL_SMTP_PORT$" : "$EMAIL_DEFAULT_PORT$", "");
        String username = getVariableOrDefault(ip, hasUserInput ? "$SERVER_EMAIL_USERNAME$" : "$EMAIL_DEFAULT_USERNAME$", "");
        String password = getVariableOrDefault(ip, hasUserInput ? "$SERVER_EMAIL_PASSWORD$" : "$EMAIL_DEFAULT_PASSWORD$", "");
        // Security has no default variable; it is read from the user variable in both cases, and
        // an empty value becomes "none".
        String smtpSecurity = getVariableOrDefault(ip, "$SERVER_EMAIL_SMTP_SECURITY$", "none");
        
        // Written back in every case, so later steps read the chosen values from the same
        // variables whichever source they came from.
        CustomCodeUtil.setVariable(ip, "$SERVER_EMAIL_SENDER$", sender);
        CustomCodeUtil.setVariable(ip, "$SERVER_EMAIL_SMTP$", smtp);
        CustomCodeUtil.setVariable(ip, "$SERVER_EMAIL_SMTP_PORT$", port);
        CustomCodeUtil.setVariable(ip, "$SERVER_EMAIL_USERNAME$", username);
        CustomCodeUtil.setVariable(ip, "$SERVER_EMAIL_PASSWORD$", password);
        CustomCodeUtil.setVariable(ip, "$SERVER_EMAIL_SMTP_SECURITY$", smtpSecurity);
        
        boolean isAuthEnabled = isUsernamePasswordProvided(username, password);
        // Stored as the string "true" or "false", since installer variables are set here as text.
        CustomCodeUtil.setVariable(ip, "$SERVER_EMAIL_AUTH$", String.valueOf(isAuthEnabled));
    }
    
    private static String getVariableOrDefault(InstallerProxy ip, String constantName, String defaultValue) {
        String value = CustomCodeUtil.getVariable(ip, constantName);
        return StringUtil.isEmpty(value) ? defaultValue : value;
    }
    
    private static boolean hasUserInput(InstallerProxy ip) {
        String smtp = CustomCodeUtil.getVariable(ip, "$SERVER_EMAIL_SMTP$");
        return !StringUtil.isEmpty(smtp);
    }
    
    private static boolean isUsernamePasswordProvided(String username, String password) {
        return !StringUtil.isEmpty(username) && !StringUtil.isEmpty(password);
    }
    
    @Override
    public String getInstallStatusMessageInternal() {
        return ACTION_DESCRIPTION;
    }
    
    @Override
    public String getUninstallStatusMessageInternal() {
        return ACTION_DESCRIPTION;
    }
}
