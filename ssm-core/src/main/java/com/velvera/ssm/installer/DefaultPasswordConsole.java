package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Arrays;
import java.util.List;

/*
    * @Desc To set the default password of Machine in the system.
 */
public class DefaultPasswordConsole extends CustomCodeConsoleAction {

    /**
     * Resolved through consoleProxy at construction, so the prompts show the variables' values at
     * that time.
     */
    private String title
            = consoleProxy.substitute("$DEFAULT_PASSWORD_TITLE$"); // $NON-NLS-1$
    private String desc
            = consoleProxy.substitute("$DEFAULT_PASSWORD_DESC$"); // $NON-NLS-1$
    private String passwordField
            = consoleProxy.substitute("$DEFAULT_PASSWORD_PASSWORD_FIELD$"); // $NON-NLS-1$
    private String password
            = consoleProxy.substitute("$DEFAULT_PASSWORD_PASSWORD$"); // $NON-NLS-1$
    private String passwordConfirmField
            = consoleProxy.substitute("$DEFAULT_PASSWORD_PASSWORD_CONFIRM_FIELD$"); // $NON-NLS-1$
    private String passwordConfirm
            = consoleProxy.substitute("$DEFAULT_PASSWORD_PASSWORD_CONFIRM$"); // $NON-NLS-1$

    /**
     * @desc Override the executeConsoleAction() method which is executed when
     * GUI-less installation app is running.
     *
     * User need get old password information. Users can choose the default
     * value or specify the password information.
     *
     * @throws com.zerog.ia.api.pub.PreviousRequestException  
     */
    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils cu = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);

        cu.wprintln(desc);
        IASys.out.println();

        List<String> valueList = Arrays.asList(password, passwordConfirm);
        for (String value : valueList) {
            value = ConsoleUtil.isEmptySetEmpty(value);
        }

        // Keep default value.
        consoleProxy.setVariable("$DEFAULT_PASSWORD_PASSWORD$", password); // $NON-NLS-1$
        consoleProxy.setVariable("$DEFAULT_PASSWORD_PASSWORD_CONFIRM$", // $NON-NLS-1$
                passwordConfirm);

        // The sensitive prompt has no default parameter, and the default is not shown in the field
        // label.
        String result
                = cu.promptAndGetSensitiveInformation(passwordField);
        // An empty answer keeps the value set just above. A blank password therefore cannot
        // replace a non-empty default here.
        if (!result.isEmpty()) {
            consoleProxy.setVariable("$DEFAULT_PASSWORD_PASSWORD$", result); // $NON-NLS-1$
        }

        IASys.out.println();

        String confirmResult
                = cu.promptAndGetSensitiveInformation(passwordConfirmField);
        // Stored separately from the password. Nothing in this action checks that the two match.
        if (!confirmResult.isEmpty()) {
            consoleProxy.setVariable("$DEFAULT_PASSWORD_PASSWORD_CONFIRM$", confirmResult); // $NON-NLS-1$
        }
    }

    /**
     * @desc Get the title of action.
     */
    @Override
    public String getTitle() {
        return title;
    }

}
