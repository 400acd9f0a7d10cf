/*
 * Collects a web login user name, password and password confirmation on the console. Default
 * values are first written into all three target variables, so pressing Enter at a prompt keeps
 * the default. A non-empty answer then overwrites only its own variable. Both password prompts
 * hide input, and the user name prompt shows its default through ConsoleUtil.defaultFieldFormat.
 */
package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Arrays;
import java.util.List;

public class SD5PasswordConsole extends CustomCodeConsoleAction {

    private static final String title = "Enter login user name and password:";

    private static final String desc = "You can configure the user name and password of the SuperDoctor 5 Web.";
    private static final String usernameField = "User Name";
    private static final String passwordField = "Password";
    private static final String passwordConfirmField = "Confirm Password";

    /**
     * These defaults are resolved when the object is built, before executeConsoleAction runs, so
     * any later change to the default variables is not seen by this action.
     */
    private String defaultUsername = consoleProxy.substitute("$DEFAULT_AGENT_WEB_USERNAME$");
    private String defaultPassword = consoleProxy.substitute("$DEFAULT_AGENT_WEB_PASSWORD$");

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils cu = (ConsoleUtils)consoleProxy.getService(ConsoleUtils.class);

        cu.wprintln(desc);
        IASys.out.println();
        List<String> valueList = Arrays.asList(defaultUsername, defaultPassword);
        for (String value : valueList) {
            value = ConsoleUtil.isEmptySetEmpty(value);
        }
        consoleProxy.setVariable("$AGENT_WEB_USERNAME$", defaultUsername);
        consoleProxy.setVariable("$AGENT_WEB_PASSWORD$", defaultPassword);
        // The confirmation also starts as the default password, so accepting both password
        // defaults leaves the two variables matching.
        consoleProxy.setVariable("$CONFIRM_AGENT_WEB_PASSWORD$", defaultPassword);

        String inputUsername = cu.promptAndGetValue(ConsoleUtil.defaultFieldFormat(usernameField, defaultUsername), false);

        if (!inputUsername.isEmpty()) {
            consoleProxy.setVariable("$AGENT_WEB_USERNAME$", inputUsername);
        }

        IASys.out.println();

        // An empty entry here keeps the default password that was written above.
        String inputPwd = cu.promptAndGetSensitiveInformation(passwordField);

        if (!inputPwd.isEmpty()) {
            consoleProxy.setVariable("$AGENT_WEB_PASSWORD$", inputPwd);
        }

        IASys.out.println();

        String inputConfirmPwd = cu.promptAndGetSensitiveInformation(passwordConfirmField);
        
        if (!inputConfirmPwd.isEmpty()) {
            consoleProxy.setVariable("$CONFIRM_AGENT_WEB_PASSWORD$", inputConfirmPwd);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }
    
}
