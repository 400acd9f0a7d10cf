/*
 * Decides whether an earlier installation failed by reading SSM_InstallResult.log under
 * $BASE_PRODUCT_LOCATION$. install records the log path and clears the result and error variables.
 * It then sets the result to TRUE unless the file exists, can be read and contains the success
 * phrase. A missing file or a read error also stores a message in the error variable. Uninstall
 * does nothing.
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.installer.upgrade.CustomCodeUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

// Check whether previous SSM installation failed. It tries to find the existed installation of SSM and previous installation result based on a file.
public class HasPreviousSSMFailedAction extends CustomCodeAction {
    protected static final String actionDescription = "Has Previous SSM Failed";
    /**
     * Matched against lowercased file content, so this constant must stay lowercase.
     */
    private static final String SUCCESS_CONDITION = "installation result: success";
    private static final String RESULT_FILE_NAME = "SSM_InstallResult.log";

    @Override
    public String getInstallStatusMessage() {
        return actionDescription;
    }

    @Override
    public String getUninstallStatusMessage() {
        return actionDescription;
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException {
        String basePath = CustomCodeUtil.getVariable(ip, "$BASE_PRODUCT_LOCATION$");
        Path resultFilePath = Paths.get(basePath).resolve(RESULT_FILE_NAME);
        CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_FAILED_FILE$", resultFilePath.toString());
        // Both variables are cleared first; only setFailedFlag writes TRUE, so an empty result
        // means the earlier install succeeded.
        CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_FAILED_ERROR$", "");
        CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_FAILED_RESULT$", "");

        File file = resultFilePath.toFile();
        if (file.exists()) {
            try {
                String content = FileUtil.getContent(file);
                // For example, a line "Installation Result: SUCCESS" lowercases to a match, while
                // a log lacking the phrase marks failure.
                if (!content.toLowerCase().contains(SUCCESS_CONDITION)) {
                    setFailedFlag(ip);
                }
            } catch (IOException e) {
                // An unreadable log counts as a failure.
                setFailedFlag(ip);
                CustomCodeUtil.storeErrorMsgToVariable(ip, "$PRECHECK_PREVIOUS_SSM_FAILED_ERROR$", e);
            }
        } else {
            // With no log, the earlier outcome cannot be confirmed, so it is treated as failed.
            setFailedFlag(ip);
            String error = String.format("File not found : %s", resultFilePath.toString());
            CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_FAILED_ERROR$", error);
        }
    }

    private void setFailedFlag(InstallerProxy ip) {
        CustomCodeUtil.setVariable(ip, "$PRECHECK_PREVIOUS_SSM_FAILED_RESULT$", "TRUE");
    }

    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {

    }
}
