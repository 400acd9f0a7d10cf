package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SessionControllerFactory;

/**
 * Base of the text (command line) commands run against one BMC: {@link #execute} opens the IPMI
 * session, validates the parameters, runs the command and closes the session; the command sets
 * {@link #statusCode} (0 = success).
 */
public abstract class SuperBladeCommand {
    /** Success. */
    public static final int STATUS_OK = 0;
    /** The BMC could not be reached or the session could not be opened. */
    public static final int STATUS_CONNECTION_FAILED = 145;
    /** The system is in lockdown; changing commands are refused. */
    public static final int STATUS_LOCKDOWN = 154;
    /** Invalid parameters. */
    public static final int STATUS_INVALID_PARAMETER = 147;

    protected String[] parameters;
    protected int statusCode = STATUS_OK;
    protected IPMIInterfaceConfig config;
    protected ISessionController sessionController;
    /** The command group of the open session; its interface is the session's. */
    protected IPMICMMOEMCommand ipmiCMMOEMCommand = new IPMICMMOEMCommand(null);
    protected boolean isSupportBackgroundModeForTaskRunCommand = true;

    private boolean ignoreSessionClose;
    private boolean ignoreMasterChecking;

    public String[] getParameters() {
        return parameters;
    }

    public void setParameters(String[] parameters) {
        this.parameters = parameters;
    }

    public IPMIInterfaceConfig getConfig() {
        return config;
    }

    public void setConfig(IPMIInterfaceConfig config) {
        this.config = config;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSupportBackgroundModeForTaskRunCommand() {
        return isSupportBackgroundModeForTaskRunCommand;
    }

    /** The command closes the session itself (or needs none closed). */
    protected void ignoreSessionClose(boolean ignore) {
        this.ignoreSessionClose = ignore;
    }

    /** The command may run on a CMM that is not the master one. */
    protected void ignoreMasterChecking(boolean ignore) {
        this.ignoreMasterChecking = ignore;
    }

    public boolean isIgnoreMasterChecking() {
        return ignoreMasterChecking;
    }

    /** Checks the parameters before the command runs; false stops it. */
    public boolean preValidate() {
        return true;
    }

    public abstract void runCommand() throws Exception;

    /**
     * Runs the command against the BMC of the config.
     *
     * @return the status code
     */
    public int execute(IPMIInterfaceConfig config, String[] parameters) {
        this.config = config;
        this.parameters = parameters;
        if (!preValidate()) {
            if (statusCode == STATUS_OK) {
                statusCode = STATUS_INVALID_PARAMETER;
            }
            return statusCode;
        }
        sessionController = SessionControllerFactory.createSessionController(config, ipmiCMMOEMCommand);
        if (sessionController == null) {
            String reason = MessageCenter.getInstance().getMessage();
            MOut.G(this).println("Cannot open an IPMI session with " + config.getIp() + (reason == null ? "" : ": " + reason));
            statusCode = STATUS_CONNECTION_FAILED;
            return statusCode;
        }
        try {
            runCommand();
        } catch (Exception e) {
            MOut.G(this).println(e.getMessage() == null ? e.toString() : e.getMessage());
            if (statusCode == STATUS_OK) {
                statusCode = 1;
            }
        } finally {
            if (!ignoreSessionClose) {
                closeSessionIfExist();
            }
        }
        return statusCode;
    }

    /** Closes the IPMI session of the command, if one is open. */
    protected void closeSessionIfExist() {
        if (sessionController != null) {
            sessionController.closeSession();
            sessionController = null;
        }
    }

    /**
     * Whether the BMC reports the system lockdown mode as enabled; prints a notice and sets the
     * status when it does.
     */
    protected boolean checkIfSystemLockdown() {
        if (ipmiCMMOEMCommand.getIPMIInterface() == null) {
            return false;
        }
        if (ipmiCMMOEMCommand.isSystemLockdown()) {
            MOut.G(this).println("System lockdown is enabled; the command is not allowed.");
            statusCode = STATUS_LOCKDOWN;
            return true;
        }
        return false;
    }
}
