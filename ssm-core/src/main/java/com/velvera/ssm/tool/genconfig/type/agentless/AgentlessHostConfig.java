/*
 * One link in a chain of host-config handlers. It supplies an alias-based caption and fills in a
 * missing display_name and alias from host_name on a copy of the host JSON. It passes the services
 * array through unchanged. Each method forwards to the link set by setNext when one exists and
 * otherwise returns its own result.
 */
package com.velvera.ssm.tool.genconfig.type.agentless;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.tool.genconfig.IHostConfigChain;
import com.velvera.ssm.tool.genconfig.annotation.ConfigChain;
import com.velvera.ssm.tool.genconfig.type.HostConfigChainImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConfigChain(order = 2)
public class AgentlessHostConfig extends HostConfigChainImpl {

    private static final Logger logger = LoggerFactory.getLogger(AgentlessHostConfig.class);

    private IHostConfigChain _next = null;

    @Override
    public String getCaption1(JsonObject aJsonObject) {
        // Returns alias when present; otherwise it defers to the next link, or returns null at the
        // end of the chain.
        if (null != aJsonObject.get("alias")) {
            return aJsonObject.get("alias").getAsString();
        }
        // hand off to next handler in chain
        if (_next == null) {
            return null;
        }
        return _next.getCaption1(aJsonObject);
    }

    @Override
    public void setNext(IHostConfigChain aNext) {
        _next = aNext;
    }

    @Override
    public JsonObject getRefinedHostJsonObj(JsonObject aJsonObj) {
        // Works on a clone so the caller's object is left as it was, while the presence checks
        // read the original. host_name must be present whenever either field is missing, or
        // getAsString is called on null. Example: {host_name:"web1"} becomes {host_name:"web1",
        // display_name:"web1", alias:"web1"}.
        JsonObject returnedJSONObject = JsonUtil.clone(aJsonObj);
        if ((null == aJsonObj.get("display_name"))) {
            returnedJSONObject.addProperty("display_name", aJsonObj.get("host_name").getAsString());
        }
        if ((null == aJsonObj.get("alias"))) {
            returnedJSONObject.addProperty("alias", aJsonObj.get("host_name").getAsString());
        }

        // hand off to next handler in chain
        if (_next == null) {
            return returnedJSONObject;
        }
        return _next.getRefinedHostJsonObj(returnedJSONObject);

    }

    @Override
    public JsonArray getRefinedServicesJsonArr(JsonArray aServicesArr) {
        // Logs the array and forwards it as it came; this link adds nothing to services.
        logger.debug("agentless size ={}, json={}", aServicesArr.size(), aServicesArr);
        // hand off to next handler in chain
        if (_next == null) {
            return aServicesArr;
        }

        return _next.getRefinedServicesJsonArr(aServicesArr);
    }

}
