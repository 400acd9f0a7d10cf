package com.velvera.ssm.installer;

import com.velvera.ssm.common.SSMConsts;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.util.Strings;

/**
 * Action to write result log for SSM installation.
 *
 */
public class WriteResultLogForSsmAction extends AbstractCustomAction {

    /**
     * This is the same file name the precheck action uses, so both append to one InstallResult.log
     * in the install directory.
     */
    public static final String INSTALL_RESULT_LOG = "InstallResult.log";
    public static final String SERVICE_SCRIPT_EXECUTION_FAILED = "Root Cause: "
            + "Installation Process Failed (Service script execution failed)";
    public static final String INSTALLATION_MESSAGE = "Installation Messages:";
    public static final String ERROR_MSG_INSTALL = "Some errors occurred during the "
            + "installation. Please check the log file "
            + "installLog/installer_debug_ending.txt for details.";
    public static final String ERROR_MSG_UPGRADE = "Some errors occurred during the "
            + "installation. Please check the log file "
            + "installLog/installer_debug_upgrade_restore.txt for details.";
    public static final String ERROR_MISSING_AND_EMPTY_ERROR_MSG =
            "The SERVER_ADDRESS attribute is not defined or has no value.";
    /**
     * The short name is substituted once, when the class loads.
     */
    public static final String ERROR_MISSING_AND_EMPTY_ERROR_DESC =
            String.format("Set the SERVER_ADDRESS attribute in the silent mode "
                    + "properties file, then reinstall %s.", SSMConsts.SSM_SHORTNAME);
    public static final String ERROR_INVALID_SERVER_ADDRESS_MSG =
            "The server address value is invalid.";
    public static final String ERROR_INVALID_SERVER_ADDRESS_DESC =
            String.format("Specify a valid IP address or DNS name for the "
                    + "server address in the silent mode properties file, then "
                    + "reinstall %s.", SSMConsts.SSM_SHORTNAME);
    /**
     * The actionDescription summary
     */
    protected static final String ACTION_DESCRIPTION = "Write result log for SSM";

    private static final String SUCCESSFULLY_WROTE_RESULT_LOG_FOR_SSM
            = "Successfully wrote result log for SSM";

    /**
     * This method checks the service exit code and if needed, writes to the
     * install result log
     *
     * @param ip The installer proxy instance.
     * @throws Exception
     */
    @Override
    public void installInternal(InstallerProxy ip) throws Exception {
        CheckSSMServiceExitcodeRule checkSsmExitCode =
                new CheckSSMServiceExitcodeRule();
        String installPath
                = CustomCodeUtil.getVariable(ip, "$USER_INSTALL_DIR$");
        // The path is built before the exit code check because both the service-failure branch and
        // handleServerAddress write to it.
        Path logPath = Paths.get(installPath, INSTALL_RESULT_LOG);
        // The service-failure block and the server address check are independent. In one run both
        // can append, with the service failure first.
        if (!checkSsmExitCode.evaluateRule()) {
            String enterUpgradeMode
                    = CustomCodeUtil.getVariable(ip, "$ENTER_UPGRADE_MODE$");
            if (enterUpgradeMode == null) {
                enterUpgradeMode = "";
            }
            // Only exact uppercase "TRUE" selects the upgrade log pointer. "true" or any other
            // value selects the install one.
            String errorMsg = "TRUE".equals(enterUpgradeMode) ? ERROR_MSG_UPGRADE : ERROR_MSG_INSTALL;
            List<String> msgs = Arrays.asList(
                    SERVICE_SCRIPT_EXECUTION_FAILED,
                    errorMsg);

            writeLog(ip, logPath, msgs);
        }

        // This runs whether the service script succeeded or failed.
        handleServerAddress(ip, logPath);

    }

    /**
     * Handles the server address validation and error logging. This method
     * checks if the installation is in upgrade mode and, if not, retrieves the
     * server address exit code and logs an error message if the exit code is
     * not 0.
     *
     * @param ip     The installer proxy instance.
     * @param logPath The path to the log file where error messages will be written.
     * @throws IOException If an I/O error occurs while writing to the log file.
     */
    private static void handleServerAddress(InstallerProxy ip, Path logPath)
            throws IOException {
        String enterUpgradeMode
                = CustomCodeUtil.getVariable(ip, "$ENTER_UPGRADE_MODE$");
        // In upgrade mode no server address message is written, even when the adapters exit code
        // is nonzero.
        if ("TRUE".equals(enterUpgradeMode)) {
            return;
        }

        String serverAddressExitCode
                = CustomCodeUtil.getVariable(ip, "$NETWORK_ADAPTERS_EXITCODE$");
        // Any value other than exactly "0", including null or empty, is treated as a failure and
        // logged.
        if (!"0".equals(serverAddressExitCode)) {
            List<String> msgs = getServerAddressErrorMsg(ip);
            writeLog(ip, logPath, msgs);
        }
    }

    /**
     * Writes log messages to the specified log file. This method appends the
     * provided messages to the log file and sets variables in the installer
     * proxy to indicate success.
     *
     * @param ip      The installer proxy instance.
     * @param logPath The path to the log file where messages will be written.
     * @param msgs    The list of log messages to write.
     * @throws IOException If an I/O error occurs while writing to the file.
     */
    private static void writeLog(InstallerProxy ip, Path logPath, List<String> msgs)
            throws IOException {
        // The file opens in append mode, so both callers add to the same file. The success
        // variables are set once per call and only after every line is written; an IOException
        // propagates and leaves them unchanged.
        try (FileWriter fileWriter
                     = new FileWriter(logPath.toFile(), Charset.defaultCharset(), true)) {
            for (String msg : msgs) {
                fileWriter.write(msg);
                fileWriter.write(System.lineSeparator());
            }
            CustomCodeUtil.setVariable(ip, "$WRITE_LOG_SSM_EXITCODE$", "0");
            CustomCodeUtil.setVariable(ip,
                    "$WRITE_LOG_SSM_STDOUT$", SUCCESSFULLY_WROTE_RESULT_LOG_FOR_SSM);
        }
    }

    /**
     * Retrieves the error message related to the server address. This method
     * checks the server address variable and returns an appropriate error
     * message based on whether the address is empty or invalid.
     *
     * @param ip The installer proxy instance.
     * @return A list of error messages related to the server address.
     */
    private static List<String> getServerAddressErrorMsg(InstallerProxy ip) {
        String serverAddress
                = CustomCodeUtil.getVariable(ip, "$SERVER_ADDRESS$");
        // Strings.isEmpty is true only for null or "". A whitespace-only address is not empty and
        // gets the invalid-address message.
        if (Strings.isEmpty(serverAddress)) {
            // Each list holds the header, the problem, then the remedy.
            return Arrays.asList(
                    INSTALLATION_MESSAGE,
                    ERROR_MISSING_AND_EMPTY_ERROR_MSG,
                    ERROR_MISSING_AND_EMPTY_ERROR_DESC);
        } else {
            return Arrays.asList(
                    INSTALLATION_MESSAGE,
                    ERROR_INVALID_SERVER_ADDRESS_MSG,
                    ERROR_INVALID_SERVER_ADDRESS_DESC);
        }
    }

    /**
     * Get installation process message for the UI.
     *
     * @return String.
     */
    @Override
    public String getInstallStatusMessageInternal() {
        return ACTION_DESCRIPTION;
    }

    /**
     * Get uninstallation process message for the UI.
     *
     * @return String.
     */
    @Override
    public String getUninstallStatusMessageInternal() {
        return ACTION_DESCRIPTION;
    }
}
