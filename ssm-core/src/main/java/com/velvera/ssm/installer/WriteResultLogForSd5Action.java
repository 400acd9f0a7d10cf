package com.velvera.ssm.installer;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 *
* Action to write result log for Sd5 installation.
* When the SD5 service script fails, this action writes a log file with the
* previous installation detection result and the failure details.
 */
public class WriteResultLogForSd5Action extends AbstractCustomAction {
    public static final String DETECT_PREVIOUS_FORMAT = "Detect previous: %s";
    public static final String FAILED_RESULT = "Installation Result: Failed";
    public static final String MSG = "Installation Messages:";
    /**
     * This file is separate from InstallResult.log, which the SSM and precheck actions share.
     */
    public static final String INSTALL_RESULT_LOG = "SD5_InstallResult.log";
    public static final String SERVICE_SCRIPT_EXECUTION_FAILED = "Root Cause: "
            + "Installation Process Failed (Service script execution failed)";
    public static final String ERROR_MSG = "Some errors occurred during the "
            + "installation. Please check the log file "
            + "installLog/installer_debug_ending.txt for details.";
    /**
     * The actionDescription summary
     */
    protected static final String ACTION_DESCRIPTION =
            "Write result log for Sd5";
    
    private static final String SUCCESSFULLY_WROTE_RESULT_LOG_FOR_SD5 =
            "Successfully wrote result log for SD5";

    /**
     * This method is responsible for writing the installation result log for SD5.
     * It checks if the service script execution failed and, if so, writes the
     * relevant error messages to a log file and then sets the write-log result
     * variables in the installer context.
     *
     * @param installer the installer proxy containing variables and settings for the installation process
     * @throws IOException if an I/O error occurs while writing to the log file
     */
    @Override
    public void installInternal(InstallerProxy installer) throws IOException {
        CheckSD5ServiceExitcodeRule checkSd5Exitcode = new CheckSD5ServiceExitcodeRule();
        // Nothing is written when the SD5 exit code rule passes. The WRITE_LOG_SD5 variables are
        // then left untouched.
        if (!checkSd5Exitcode.evaluateRule()) {
            String hasInstalled = CustomCodeUtil.getVariable(installer, "$HAS_INSTALLED$");
            // If $HAS_INSTALLED$ is "true", the line reads "Detect previous: true". A null value
            // is formatted as "Detect previous: null".
            String detectPrevious = String.format(DETECT_PREVIOUS_FORMAT, hasInstalled);
            String installPath = CustomCodeUtil.getVariable(installer, "$USER_INSTALL_DIR$");
            Path logPath = Paths.get(installPath, INSTALL_RESULT_LOG);
            // Lines are written in this order: detection result, failure result, root cause,
            // pointer to the debug log.
            List<String> msgs = Arrays.asList(detectPrevious, FAILED_RESULT, SERVICE_SCRIPT_EXECUTION_FAILED, ERROR_MSG);
            // Append mode keeps the entries of earlier runs; each line ends with the platform line
            // separator.
            try (FileWriter fileWriter = new FileWriter(logPath.toFile(), Charset.defaultCharset(), true)) {
                for (String msg : msgs) {
                    fileWriter.write(msg);
                    fileWriter.write(System.lineSeparator());
                }
                // These variables are set only after all four lines are written. An IOException
                // propagates and leaves them unset.
                CustomCodeUtil.setVariable(installer, "$WRITE_LOG_SD5_EXITCODE$", "0");
                CustomCodeUtil.setVariable(installer, "$WRITE_LOG_SD5_STDOUT$", SUCCESSFULLY_WROTE_RESULT_LOG_FOR_SD5);
            }
        }
    }
    /**
     * Get installation process message for the UI.
     * @return String.
     */
    @Override
    public String getInstallStatusMessageInternal() {
	return ACTION_DESCRIPTION;
    }

    /**
     * Get uninstallation process message for the UI.
     * @return String.
     */
    @Override
    public String getUninstallStatusMessageInternal() {
	return ACTION_DESCRIPTION;
    }
}
