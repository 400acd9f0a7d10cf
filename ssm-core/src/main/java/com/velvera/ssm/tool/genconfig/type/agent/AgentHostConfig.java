/*
 * Acts as one link, at order 1, in a chain of host-config handlers. Each handler adjusts the
 * discovered host JSON and passes the result to the next handler, which is set through setNext.
 * For agent hosts this link uses agent_os_version as the caption, display name and alias, and adds
 * blank IPMI fields when no IPMI address was discovered. Services pass through unchanged.
 */
package com.velvera.ssm.tool.genconfig.type.agent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.tool.genconfig.IHostConfigChain;
import com.velvera.ssm.tool.genconfig.annotation.ConfigChain;
import com.velvera.ssm.tool.genconfig.type.HostConfigChainImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConfigChain(order=1)
public class AgentHostConfig extends HostConfigChainImpl {
    private static final Logger logger = LoggerFactory.getLogger(AgentHostConfig.class);
    
    private IHostConfigChain _next = null;
    
    @Override
    public String getCaption1(JsonObject aJsonObject) {
        // The agent OS version takes priority. Only without it does the next link supply the
        // caption, and the end of the chain yields null.
        if(null != aJsonObject.get("agent_os_version")) return aJsonObject.get("agent_os_version").getAsString();
        if(_next == null) {
            return null;
        }
        return _next.getCaption1(aJsonObject);
    }

    @Override
    public void setNext(IHostConfigChain aNext) {
        this._next = aNext;
    }

    @Override
    public JsonObject getRefinedHostJsonObj(JsonObject aJsonObj) {
        JsonObject returnedJsonObject = JsonUtil.clone(aJsonObj);
        // Blank IPMI address, id and password are added only when no ipmi_address exists and the
        // host's use is not cdu_host.
        if(null == aJsonObj.get("ipmi_address") && !aJsonObj.get("use").getAsString().equals("cdu_host")){
            returnedJsonObject.addProperty("ipmi_address", "");
            returnedJsonObject.addProperty("ipmi_id", "");
            returnedJsonObject.addProperty("ipmi_password", "");  
        }
        if(null != aJsonObj.get("agent_os_version")) {
            // Both display name and alias become the OS version string, replacing any values
            // already set under those keys.
            returnedJsonObject.addProperty("display_name", aJsonObj.get("agent_os_version").getAsString());
            returnedJsonObject.addProperty("alias", aJsonObj.get("agent_os_version").getAsString());
        }
        if(_next == null) {
            return returnedJsonObject;
        }
        return _next.getRefinedHostJsonObj(returnedJsonObject);
    }

    @Override
    public JsonArray getRefinedServicesJsonArr(JsonArray aServicesArr) {
        // Services are only logged here and handed on unchanged.
        logger.debug("agent size ={}, json={}", aServicesArr.size(), aServicesArr);
        if(_next == null) {
            return aServicesArr;
        }
        return _next.getRefinedServicesJsonArr(aServicesArr);
    }

}
