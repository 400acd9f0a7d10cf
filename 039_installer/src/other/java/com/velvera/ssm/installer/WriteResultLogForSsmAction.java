/*
 * Appends an installer failure report to InstallResult.log in the install directory, unless the
 * SSM exit-code rule evaluates to true. The report is a fixed root-cause line followed by a hint
 * naming the debug log, chosen by upgrade mode. Once both lines are written, installer variables
 * record exit code 0 and a success message.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.FileWriter;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Write result log for SSM
 *
 */
public class WriteResultLogForSsmAction extends AbstractCustomAction{
    
    public static final String INSTALL_RESULT_LOG = "InstallResult.log";
    public static final String SERVICE_SCRIPT_EXECUTION_FAILED = "Root Cause: Installation Process Failed (Service script execution failed)";
    public static final String ERROR_MSG_INSTALL = "Some errors occurred during the installation. Please check the log file installLog/installer_debug_ending.txt for details.";
    public static final String ERROR_MSG_UPGRADE = "Some errors occurred during the installation. Please check the log file installLog/installer_debug_upgrade_restore.txt for details.";
    protected static final String ACTION_DESCRIPTION = "Write result log for SSM";    
    
    private static final String SUCCESSFULLY_WROTE_RESULT_LOG_FOR_SSM = 
        "Successfully wrote result log for SSM";

    @Override
    public void installInternal(InstallerProxy ip) throws Exception {
        
        CheckSSMServiceExitcodeRule checkSsmExitCode = new CheckSSMServiceExitcodeRule();;
        // When the rule is true the action returns at once: no log is written and neither result
        // variable is set.
        if ( checkSsmExitCode.evaluateRule() ) {
            return;
        }
        
        String installDir = CustomCodeUtil.getVariable(ip, "$USER_INSTALL_DIR$");
        String enterUpgradeMode = CustomCodeUtil.getVariable(ip, "$ENTER_UPGRADE_MODE$");
        if ( enterUpgradeMode == null ) {
            enterUpgradeMode = "";
        }
        String errorMsg = "";
        // Only the exact string TRUE selects the upgrade hint; null, empty or "true" select the
        // install hint.
        if ( "TRUE".equals(enterUpgradeMode) ) {
            errorMsg = ERROR_MSG_UPGRADE;
        }
        else {
            errorMsg = ERROR_MSG_INSTALL;
        }
        Path logPath = Paths.get(installDir, INSTALL_RESULT_LOG);
        List<String> msgs = Arrays.asList(
            SERVICE_SCRIPT_EXECUTION_FAILED, errorMsg);

        // The true flag opens the file in append mode, so earlier content is kept; text uses the
        // platform default charset.
        try (FileWriter fileWriter = new FileWriter(logPath.toFile(),
                Charset.defaultCharset(), true)) {
            for (String msg : msgs) {
                fileWriter.write(msg);
                fileWriter.write(System.lineSeparator());
            }
            // These are reached only after both lines are written; if a write throws, the
            // exception propagates and the variables stay unset.
            CustomCodeUtil.setVariable(ip, "$WRITE_LOG_SSM_EXITCODE$",
            "0");
            CustomCodeUtil.setVariable(ip, "$WRITE_LOG_SSM_STDOUT$",
            SUCCESSFULLY_WROTE_RESULT_LOG_FOR_SSM);
        }
    }

    @Override
    public String getInstallStatusMessageInternal() {
        // Install and uninstall report the same status text.
        return ACTION_DESCRIPTION;
    }

    @Override
    public String getUninstallStatusMessageInternal() {
        return ACTION_DESCRIPTION;
    }

}
