package com.velvera.redfish;

import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeCommand;

/**
 * Base of the text commands done over the BMC's Redfish service.
 */
public abstract class RedfishCommand extends SuperBladeCommand {

    /**
     * Prints why a Redfish request failed: the HTTP status and the service's message.
     */
    protected void printFailMessage(int statusCode, String response) {
        MOut.G(this).println("Failed (HTTP status " + statusCode + ")");
        String message = RedfishHttpUtils.getErrorMessage(response);
        if (!message.isEmpty()) {
            MOut.G(this).println(message);
        }
    }
}
