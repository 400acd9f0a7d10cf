/*
 * Holds the base names of the built-in check scripts, which ScriptsExecutor joins with a platform
 * script extension.
 */
package com.velvera.ssm.web.commands;

public class ScriptConsts {
    private ScriptConsts() {
    }

    public static final String CHECK_IPMI_SCRIPT = "check_ipmi";
    public static final String CHECK_SUM_SCRIPT = "check_sum";
    public static final String CHECK_IPMI_DIAG_SCRIPT = "check_ipmi_diag";
}
