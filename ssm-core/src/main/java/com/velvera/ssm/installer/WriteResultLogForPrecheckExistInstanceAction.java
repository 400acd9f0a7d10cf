/*
 * Appends a failure report for the database-instance precheck to InstallResult.log in the install
 * directory, then records an exit code of 0 and a success message in installer variables.
 * installInternal builds four lines: the fixed failed-result and messages headers, then the
 * precheck label and message read from installer variables.
 */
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
 * The action is to write the result of precheck database instance to a log file.
 */
public class WriteResultLogForPrecheckExistInstanceAction
        extends AbstractCustomAction {

    /**
     * The actionDescription summary
     */
    protected static final String actionDescription =
            "Write result log for precheck exist instance";
    public static final String FAILED_RESULT = "Installation Result: Failed";
    public static final String MSG = "Installation Messages:";
    public static final String INSTALL_RESULT_LOG = "InstallResult.log";

    @Override
    public void installInternal(InstallerProxy ip) throws IOException {

        String installPath =
                CustomCodeUtil.getVariable(ip, "$USER_INSTALL_DIR$");
        Path logPath = Paths.get(installPath, INSTALL_RESULT_LOG);
        List<String> msgs = Arrays.asList(FAILED_RESULT, MSG,
                CustomCodeUtil.getVariable(ip, "$PRECHECK_DB_INSTANCE_LABEL$"),
                CustomCodeUtil.getVariable(ip, "$PRECHECK_DB_INSTANCE_MSG$"));
        // The writer opens in append mode, so earlier lines in the log are kept; each message ends
        // with the platform line separator, and if writing throws, the exit-code and stdout
        // variables are not set.
        try (FileWriter fileWriter =
                     new FileWriter(logPath.toFile(), Charset.defaultCharset(), true)) {
            for (String msg : msgs) {
                fileWriter.write(msg);
                fileWriter.write(System.lineSeparator());
            }
            CustomCodeUtil.setVariable(ip,
                    "$WRITE_LOG_PRECHECK_DB_INSTANCE_EXECUTE_EXITCODE$", "0");
            CustomCodeUtil.setVariable(ip,
                    "$WRITE_LOG_PRECHECK_DB_INSTANCE_EXECUTE_STDOUT$",
                    "Success to write result log for prechecking instances.");
        }
    }

    @Override
    public String getInstallStatusMessageInternal() {
        return actionDescription;
    }

    /**
     * Uninstall reports the same description as install.
     */
    @Override
    public String getUninstallStatusMessageInternal() {
        return actionDescription;
    }
}
