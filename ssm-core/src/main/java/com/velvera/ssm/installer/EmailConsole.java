package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Arrays;
import java.util.List;

/*
    * @Desc To set and get the system mail service information of the system.
 */
public class EmailConsole extends CustomCodeConsoleAction {

    /**
     * Every text below is resolved through consoleProxy when the action is built. Later changes to
     * these variables do not change the defaults offered.
     */
    private String title
            = consoleProxy.substitute("$SMTP_TITLE$"); // $NON-NLS-1$
    private String desc
            = consoleProxy.substitute("$SMTP_DESC$"); // $NON-NLS-1$
    private String smtpServerField
            = consoleProxy.substitute("$SMTP_SERVER_FIELD$"); // $NON-NLS-1$
    private String portField
            = consoleProxy.substitute("$SMTP_PORT_FIELD$"); // $NON-NLS-1$
    private String senderEamilField
            = consoleProxy.substitute("$SMTP_SENDER_FIELD$"); // $NON-NLS-1$
    private String userNameField
            = consoleProxy.substitute("$SMTP_USERNAME_FIELD$"); // $NON-NLS-1$
    private String passwordField
            = consoleProxy.substitute("$SMTP_PASSWORD_FIELD$"); // $NON-NLS-1$
    private String passwordConfirmField
            = consoleProxy.substitute("$SMTP_PASSWORD_CONFIRM_FIELD$"); // $NON-NLS-1$
    private String connectionField
            = consoleProxy.substitute("$SMTP_CONNECTION_FIELD$"); // $NON-NLS-1$
    private String smtpServer
            = consoleProxy.substitute("$SMTP_SERVER$"); // $NON-NLS-1$
    private String port
            = consoleProxy.substitute("$SMTP_PORT$"); // $NON-NLS-1$
    private String senderEamil
            = consoleProxy.substitute("$SMTP_SENDER$"); // $NON-NLS-1$
    private String userName
            = consoleProxy.substitute("$SMTP_USERNAME$"); // $NON-NLS-1$
    private String password
            = consoleProxy.substitute("$SMTP_PASSWORD$"); // $NON-NLS-1$
    private String passwordConfirm
            = consoleProxy.substitute("$SMTP_PASSWORD_CONFIRM$"); // $NON-NLS-1$
    private String connection
            = consoleProxy.substitute("$SMTP_CONNECTION$"); // $NON-NLS-1$

    /**
     * @desc Override the executeConsoleAction() method which is executed when
     * GUI-less installation app is running.
     *
     * User need get email information of install. Users can choose the default
     * value or specify the email information.
     *
     * @throws com.zerog.ia.api.pub.PreviousRequestException  
     */
    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils cu = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);

        cu.wprintln(desc);
        IASys.out.println();

        List<String> valueList = Arrays.asList(smtpServer, port, senderEamil, 
                userName, password, passwordConfirm, connection);
        
        for (String value : valueList) {
            value = ConsoleUtil.isEmptySetEmpty(value);
        }

        // Keep default value.
        consoleProxy.setVariable("$SMTP_PASSWORD$", password); // $NON-NLS-1$
        consoleProxy.setVariable("$SMTP_PASSWORD_CONFIRM$", // $NON-NLS-1$
                passwordConfirm);

        // Plain prompts store their answer unconditionally. Pressing enter stores the default, so
        // these variables are always rewritten.
        String serverResult = cu.promptAndGetValueWithDefaultValue(smtpServerField, smtpServer);
        consoleProxy.setVariable("$SMTP_SERVER$", serverResult);
        IASys.out.println();

        String portResult = cu.promptAndGetValueWithDefaultValue(portField, port);
        consoleProxy.setVariable("$SMTP_PORT$", portResult);
        IASys.out.println();

        String senderResult = cu.promptAndGetValueWithDefaultValue(senderEamilField, senderEamil);
        consoleProxy.setVariable("$SMTP_SENDER$", senderResult);
        IASys.out.println();

        String userNameResult = cu.promptAndGetValueWithDefaultValue(userNameField,
                userName);
        consoleProxy.setVariable("$SMTP_USERNAME$", userNameResult);
        IASys.out.println();

        // There is no default argument for sensitive input, and the default is not shown in the
        // label.
        String passwordResult
                = cu.promptAndGetSensitiveInformation(passwordField);
        // An empty entry keeps the password set before the prompts. A non-empty default cannot be
        // replaced by an empty one.
        if (!passwordResult.isEmpty()) {
            consoleProxy.setVariable("$SMTP_PASSWORD$", passwordResult); // $NON-NLS-1$
        }
        IASys.out.println();

        String passwordConfirmResult
                = cu.promptAndGetSensitiveInformation(passwordConfirmField);

        // The confirmation follows the same empty-keeps-default rule and is not checked against
        // the password here.
        if (!passwordConfirmResult.isEmpty()) {
            consoleProxy.setVariable("$SMTP_PASSWORD_CONFIRM$", // $NON-NLS-1$
                    passwordConfirmResult);
        }

        IASys.out.println();

        // The connection value is asked last, after both password prompts, through a plain prompt,
        // so its answer is always written back.
        String connectionResult
                = cu.promptAndGetValueWithDefaultValue(connectionField, connection);

        consoleProxy.setVariable("$SMTP_CONNECTION$", // $NON-NLS-1$
                connectionResult);
        IASys.out.println();
    }

    /**
     * @desc Get the title of action.
     */
    @Override
    public String getTitle() {
        return title;

    }

}
