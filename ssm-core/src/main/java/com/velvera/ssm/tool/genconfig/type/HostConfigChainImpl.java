/*
 * Supplies the second caption for a host configuration, telling whether the host JSON contains an
 * ipmi_address key.
 */
package com.velvera.ssm.tool.genconfig.type;

import com.google.gson.JsonObject;
import com.velvera.ssm.tool.genconfig.IHostConfigChain;

public abstract class HostConfigChainImpl implements IHostConfigChain {

    @Override
    public String getCaption2(JsonObject aJsonContent) {
        return getIPMIcaption(aJsonContent);
    }

    private String getIPMIcaption(JsonObject aJsonObject) {
        boolean hasIPMI = hasIPMI(aJsonObject);
        return hasIPMI ? "With IPMI inside" : "Without IPMI inside";
    }

    /**
     * Only key presence is tested; with Gson an explicit JSON null value is returned as JsonNull
     * and still counts as present.
     */
    private boolean hasIPMI(JsonObject aJsonObject) {
        boolean hasIPMI = false;
        if (null != aJsonObject.get("ipmi_address")) {
            hasIPMI = true;
        }

        return hasIPMI;
    }
}
