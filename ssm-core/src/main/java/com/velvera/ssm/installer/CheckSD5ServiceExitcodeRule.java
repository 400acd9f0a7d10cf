/*
 * Passes the rule only when the service install exit code variable reads exactly "0" and, on Linux
 * only, the service start exit code variable also reads "0".
 */
package com.velvera.ssm.installer;

import com.velvera.ssm.common.PlatformUtil;
import com.zerog.ia.api.pub.CustomCodeRule;

public class CheckSD5ServiceExitcodeRule extends CustomCodeRule{
    private static final String EXITCODE_0 = "0";

    @Override
    public boolean evaluateRule() {
        return isServiceOk();
    }

    private static boolean isServiceOk() {
        return isInstallServiceOk() && isStartServiceOk();
    }

    private static boolean isInstallServiceOk() {
        return ruleProxy.substitute("$INSTALL_SERVICE_EXECUTE_EXITCODE$").equals(EXITCODE_0);
    }
    
    private static boolean isStartServiceOk() {
        if (PlatformUtil.isLinux()) {
            return ruleProxy.substitute("$START_SERVICE_EXECUTE_EXITCODE$").equals(EXITCODE_0);
        }
        // Platforms other than Linux pass the start check without reading its exit code.
        return true;
    }
}
