package com.velvera.ssm.installer;

import com.velvera.ssm.common.StringUtil;
import com.zerog.ia.api.pub.CustomCodeRule;

/**
 * 
* This class is responsible for evaluating the success of the
* installation process based on various conditions and flags. It checks if
* the SD was installed on a mismatched operating system, if certain 
* error messages are present, if the SD5 service exited successfully, and if
* the installation was marked as successful.
 *
 */
public class InstallCompleteSuccessRule extends CustomCodeRule {
    private static final String SUCCESS = "SUCCESS";
    private static final String TRUE = "true";

    /**
     * Creates a new instance of InstallCompleteSuccessRule.
     */
    public InstallCompleteSuccessRule() {
    }

    /**
     * Evaluates whether the installation has completed successfully.
     * @return true if the installation is successful, false otherwise
     */
    @Override
    public boolean evaluateRule() {
        return isInstallSuccess();
    }

    /**
     * Checks if the installation was successful by evaluating various conditions.
     *
     * @return true if the installation was successful; false otherwise
     */
    private static boolean isInstallSuccess() {

        // The flag only counts when it is exactly lowercase "true"; "TRUE" or "True" is treated as
        // not set, so the installation is not blocked by it.
        boolean isSixSdInstalledOnThreeOS =
                ruleProxy.substitute("$SIXSDONTHREEOS$").equals(TRUE);
        boolean isThreeSdInstalledOnSixOS =
                ruleProxy.substitute("$THREESDONSIXOS$").equals(TRUE);
        CheckSD5ServiceExitcodeRule serviceExitCodeRule = new CheckSD5ServiceExitcodeRule();

        // The && chain short-circuits left to right, so the error-message checks and the SD5 exit
        // code rule run only when every earlier condition has passed.
        return (isSuccess() && !isSixSdInstalledOnThreeOS && !isThreeSdInstalledOnSixOS
                && hasNoErrorMsg() && (serviceExitCodeRule.evaluateRule()));
    }

    /**
     * Checks whether the installation was marked as successful.
     * @return true if the installation was successful, false otherwise
     */
    private static boolean isSuccess() {
        String result = ruleProxy.substitute("$INSTALL_SUCCESS$");
        // This is a substring test and case-sensitive, so "INSTALL_SUCCESS" passes but "success"
        // fails.
        return result.contains(SUCCESS);
    }

    /**
     * Determines whether there are no error messages related to the
     * installation.
     * @return true if there are no error messages, false otherwise
     */
    private static boolean hasNoErrorMsg() {
        String agentWebAccountMsg =
                ruleProxy.substitute("$AGENT_WEB_ACCOUNT_ERROR$");
        String silentServerAddressMsg =
                ruleProxy.substitute("$SILENT_PRECHECK_MSG$");
        String agentWebEncodePasswordError =
                ruleProxy.substitute("$AGENT_WEB_ENCODE_PASSWORD_ERROR$");
        // All three must be empty; any single non-empty message fails the whole installation.
        return StringUtil.isEmpty(agentWebAccountMsg)
                && StringUtil.isEmpty(silentServerAddressMsg)
                && StringUtil.isEmpty(agentWebEncodePasswordError);
    }
}
