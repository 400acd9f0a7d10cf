/*
 * Wraps each run of a subclass command in a Redfish session: it logs in first, runs the command
 * through the parent execute, and logs out afterwards in a finally block.
 */
package com.velvera.redfish;

import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.MOut;

import java.io.IOException;

/**
 * Base of the text commands that work in a Redfish session: the session is opened before the
 * command runs and closed after it.
 */
public abstract class RedfishTokenCommand extends RedfishCommand {
    protected RedfishSessionClient sessionLoginClient;

    @Override
    public int execute(IPMIInterfaceConfig config, String[] parameters) {
        sessionLoginClient = new RedfishSessionClient(config);
        try {
            int status = sessionLoginClient.login();
            // Success is judged by the token, not the status, because a 2xx login without a token
            // header leaves no usable session.
            if (!sessionLoginClient.isLoggedIn()) {
                MOut.G(this).println("Failed to log in to the Redfish service of " + config.getIp() + " (HTTP status " + status + ")");
                statusCode = STATUS_CONNECTION_FAILED;
                return statusCode;
            }
        } catch (IOException e) {
            MOut.G(this).println("Failed to log in to the Redfish service of " + config.getIp() + ": " + e.getMessage());
            statusCode = STATUS_CONNECTION_FAILED;
            return statusCode;
        }
        try {
            return super.execute(config, parameters);
        } finally {
            // A logout failure is only printed, so it never replaces the command's own return
            // value.
            try {
                sessionLoginClient.logout();
            } catch (IOException e) {
                MOut.G(this).println("Failed to log out of the Redfish service: " + e.getMessage());
            }
        }
    }
}
