package com.velvera.ssm.web.commands.diagnostic.handler;

import com.velvera.ssm.bmc.BmcInterfaceConfig;

/**
 * Context holder for diagnostic handler, Clients set the
 * working directory and BMC interface configuration into this context.
 * @see DiagnosticHandler
 */
public class DiagnosticContext {
    /**
     * Every handler resolves its output paths against this folder, so it must be set before
     * process runs.
     */
    private String workingDir;

    /**
     * This holds the target BMC's address and credentials, used by the handlers.
     */
    private BmcInterfaceConfig bmcConfig;

    public String getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    public BmcInterfaceConfig getBmcConfig() {
        return bmcConfig;
    }

    public void setBmcConfig(BmcInterfaceConfig bmcConfig) {
        this.bmcConfig = bmcConfig;
    }

}
