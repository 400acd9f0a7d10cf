package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Arrays;
import java.util.List;

/*
    * @Desc To set and get the connection information of the database.
 */
public class DBConnectionConsole extends CustomCodeConsoleAction {

    /**
     * Each value is looked up through consoleProxy when the action is constructed, so every
     * prompt's default is the installer variable as it stood at that moment.
     */
    private String title
            = consoleProxy.substitute("$DB_CONNECTION_TITLE$"); // $NON-NLS-1$
    private String desc
            = consoleProxy.substitute("$DB_CONNECTION_DESC$"); // $NON-NLS-1$
    private String addressField
            = consoleProxy.substitute("$DB_CONNECTION_ADDRESS_FIELD$"); // $NON-NLS-1$
    private String portField
            = consoleProxy.substitute("$DB_CONNECTION_PORT_FIELD$"); // $NON-NLS-1$
    private String dbNameField
            = consoleProxy.substitute("$DB_CONNECTION_DBNAME_FIELD$"); // $NON-NLS-1$
    private String userNameField
            = consoleProxy.substitute("$DB_CONNECTION_USERNAME_FIELD$"); // $NON-NLS-1$
    private String passwordField
            = consoleProxy.substitute("$DB_CONNECTION_PASSWORD_FIELD$"); // $NON-NLS-1$
    private String passwordConfirmField
            = consoleProxy.substitute("$DB_CONNECTION_PASSWORD_CONFIRM_FIELD$"); // $NON-NLS-1$
    private String address
            = consoleProxy.substitute("$DB_CONNECTION_ADDRESS$"); // $NON-NLS-1$
    private String port
            = consoleProxy.substitute("$DB_CONNECTION_PORT$"); // $NON-NLS-1$
    private String dbName
            = consoleProxy.substitute("$DB_CONNECTION_DBNAME$"); // $NON-NLS-1$
    private String userName
            = consoleProxy.substitute("$DB_CONNECTION_USERNAME$"); // $NON-NLS-1$
    private String password
            = consoleProxy.substitute("$DB_CONNECTION_PASSWORD$"); // $NON-NLS-1$
    private String passwordConfirm
            = consoleProxy.substitute("$DB_CONNECTION_PASSWORD_CONFIRM$"); // $NON-NLS-1$

    /**
     * @desc Override the executeConsoleAction() method which is executed when
     * GUI-less installation app is running.
     *
     * User need get information about db of install. Users can choose the
     * default value or specify the db information.
     *
     * @throws com.zerog.ia.api.pub.PreviousRequestException
     */
    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils cu = (ConsoleUtils) consoleProxy.getService(ConsoleUtils.class);

        cu.wprintln(desc);
        IASys.out.println();

        List<String> valueList = Arrays.asList(address, port, dbName, userName,
                password, passwordConfirm);
        
        for (String value : valueList) {
            value = ConsoleUtil.isEmptySetEmpty(value);
        }
        
        // Keep default value.
         consoleProxy.setVariable("$DB_CONNECTION_PASSWORD$", password); // $NON-NLS-1$

         consoleProxy.setVariable("$DB_CONNECTION_PASSWORD_CONFIRM$", // $NON-NLS-1$
                 passwordConfirm);

        // Every plain prompt writes its answer back at once. The variable is overwritten even when
        // the user just accepts the shown default.
        String addressResult = cu.promptAndGetValueWithDefaultValue(addressField, address);
        consoleProxy.setVariable("$DB_CONNECTION_ADDRESS$", addressResult);
        IASys.out.println();

        String portResult = cu.promptAndGetValueWithDefaultValue(portField, port);
        consoleProxy.setVariable("$DB_CONNECTION_PORT$", portResult);
        IASys.out.println();

        String dbNameResult = cu.promptAndGetValueWithDefaultValue(dbNameField, dbName);
        consoleProxy.setVariable("$DB_CONNECTION_DBNAME$", dbNameResult);
        IASys.out.println();

        String userNameResult = cu.promptAndGetValueWithDefaultValue(userNameField,
                userName);
        consoleProxy.setVariable("$DB_CONNECTION_USERNAME$", userNameResult);
        IASys.out.println();

        // The sensitive prompt takes no default of its own, and the stored default is not shown in
        // the label.
        String passwordResult
                = cu.promptAndGetSensitiveInformation(passwordField);
        // An empty answer leaves the default stored above in place, so the password cannot be
        // cleared to empty from the console.
        if (!passwordResult.isEmpty()) {
            consoleProxy.setVariable("$DB_CONNECTION_PASSWORD$", passwordResult); // $NON-NLS-1$
        }
        IASys.out.println();

        String passwordConfirmResult
                = cu.promptAndGetSensitiveInformation(passwordConfirmField);
        // The confirmation is stored on its own and is not compared with the password in this
        // method.
        if (!passwordConfirmResult.isEmpty()) {

            consoleProxy.setVariable("$DB_CONNECTION_PASSWORD_CONFIRM$", // $NON-NLS-1$
                    passwordConfirmResult);
        }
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
