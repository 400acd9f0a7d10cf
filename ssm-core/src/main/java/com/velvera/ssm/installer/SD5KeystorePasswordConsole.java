/*
 * Prompts on the console for an agent certificate password and then its confirmation, with typed
 * input hidden. Each non-empty answer is stored in its own installer variable. This class does not
 * compare the two entries with each other.
 */
package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

public class SD5KeystorePasswordConsole extends CustomCodeConsoleAction {

    private static final String title = "Input agent certificate password";

    private static final String desc = "This installation requires an agent certificate password.";
    private static final String passwordField = "Password";
    private static final String passwordConfirmField = "Confirm Password";

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils cu = (ConsoleUtils)consoleProxy.getService(ConsoleUtils.class);

        cu.wprintln(desc);
        IASys.out.println();

        String inputPwd = cu.promptAndGetSensitiveInformation(passwordField);

        // Empty input is skipped rather than written, so a value the variable held before this
        // prompt stays in place instead of being cleared.
        if (!inputPwd.isEmpty()) {
            consoleProxy.setVariable("$AGENT_KEYSTORE_PASSWORD$", inputPwd);
        }

        IASys.out.println();

        String inputConfirmPwd = cu.promptAndGetSensitiveInformation(passwordConfirmField);
        
        if (!inputConfirmPwd.isEmpty()) {
            consoleProxy.setVariable("$CONFIRM_AGENT_KEYSTORE_PASSWORD$", inputConfirmPwd);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }
    
}
