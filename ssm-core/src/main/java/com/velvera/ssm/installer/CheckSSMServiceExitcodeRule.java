/*
 * Decides an installer rule from five exit code variables for service install, service start and
 * environment setup; the rule passes only if each one is empty, unset or exactly "0". While
 * checking, it rebuilds a debug variable listing each name it checked with its value. The overall
 * boolean is also stored in a result variable.
 */
package com.velvera.ssm.installer;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.stream.Stream;

public class CheckSSMServiceExitcodeRule extends CustomCodeRule{
    private static final String EXITCODE_0 = "0";

    @Override
    public boolean evaluateRule() {
        // Cleared first so each evaluation's debug text starts fresh instead of appending to an
        // earlier run.
        ruleProxy.setVariable("$SERVICE_FEATURE_DEBUG_MSG$", "");
        // allMatch stops at the first failing code, so the debug text lists only names up to that
        // one; e.g. if the web start code is "1", the three later names are not recorded.
        boolean isServiceOk = Stream.of(
                "$INSTALL_WEB_SERVICE_EXECUTE_EXITCODE$",
                "$START_WEB_SERVICE_EXECUTE_EXITCODE$",
                "$INSTALL_SERVER_SERVICE_EXECUTE_EXITCODE$",
                "$START_SERVER_SERVICE_EXECUTE_EXITCODE$",
                "$SETUP_POSTGRESQL_ENV_EXECUTE_EXITCODE$"
            ).allMatch(CheckSSMServiceExitcodeRule::isExitcodeOk);
        
        ruleProxy.setVariable("$SERVICE_FEATURE_RESULT_EXITCODE$", isServiceOk);
        
        return isServiceOk;
    }
    
    /**
     * A null or empty value counts as passing, so only a non-empty value other than "0" fails the
     * rule.
     */
    private static boolean isExitcodeOk(String exitcodeName) {
        String value = ruleProxy.substitute(exitcodeName);
        
        if (value == null || value.isEmpty()) {
            printDebugLog("%s:nullOrEmpty, ", exitcodeName);
            return true;
        }
        printDebugLog("%s:%s, ", exitcodeName, value);
        return value.equals(EXITCODE_0);
    }
    
    private static void printDebugLog(String msgForamt, String exitcodeName) {
        Object msg = ruleProxy.getVariable("$SERVICE_FEATURE_DEBUG_MSG$");
        String r = String.format(msgForamt, exitcodeName);
        ruleProxy.setVariable("$SERVICE_FEATURE_DEBUG_MSG$", msg + r);
    }
    private static void printDebugLog(String msgForamt, String exitcodeName, String value) {
        Object msg = ruleProxy.getVariable("$SERVICE_FEATURE_DEBUG_MSG$");
        String r = String.format(msgForamt, exitcodeName, value);
        ruleProxy.setVariable("$SERVICE_FEATURE_DEBUG_MSG$", msg + r);
    }
}
