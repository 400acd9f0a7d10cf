/*
 * Refines the JSON of a generated IPMI host as one link in a chain. Each method applies its IPMI
 * step and passes the result to the next link when one is set; otherwise that result is final. The
 * caption comes from the alias when one exists. The host object is rebuilt from a clone. The
 * service array is pruned in place, so that a host with both the IPMI SEL health service and the
 * built-in sensor service keeps only the SEL one.
 */
package com.velvera.ssm.tool.genconfig.type.ipmi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.tool.genconfig.IHostConfigChain;
import com.velvera.ssm.tool.genconfig.ServiceEnum;
import com.velvera.ssm.tool.genconfig.annotation.ConfigChain;
import com.velvera.ssm.tool.genconfig.type.HostConfigChainImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConfigChain(order = 3)
public class IpmiHostConfig extends HostConfigChainImpl {
    private static final Logger logger = LoggerFactory.getLogger(IpmiHostConfig.class);
    /**
     * Stays null at the end of the chain; every method then returns its own result instead of
     * delegating.
     */
    private IHostConfigChain next = null;

    @Override
    public String getCaption1(JsonObject aJsonObject) {
        // An alias ends the search without asking later links; with no alias and no next link the
        // caption is null.
        if(null != aJsonObject.get("alias")) {
            return aJsonObject.get("alias").getAsString();
        }

        if(next == null) {
            return null;
        }
        return next.getCaption1(aJsonObject);
    }

    @Override
    public void setNext(IHostConfigChain aNext) {
        next = aNext;
    }

    @Override
    public JsonObject getRefinedHostJsonObj(JsonObject aJsonObj) {
        // The properties below are written to the object returned by JsonUtil.clone, not to
        // aJsonObj.
        JsonObject returnedJsonObject = JsonUtil.clone(aJsonObj);

        if(null != aJsonObj.get("display_name")) {
            // getAsString throws if display_name is a JSON object or array, so only primitive
            // values get through.
            returnedJsonObject.addProperty("display_name", aJsonObj.get("display_name").getAsString());      
        }

        if(null != aJsonObj.get("alias")) {
            returnedJsonObject.addProperty("alias", aJsonObj.get("alias").getAsString());
        }

        if(next == null) {
            return returnedJsonObject;
        }

        return next.getRefinedHostJsonObj(returnedJsonObject);
    }

    @Override
    public JsonArray getRefinedServicesJsonArr(JsonArray aServicesArr) {
        // if there are both built-in sensor service and ipmi sel service on an ipmi host, remove built-in sensor service.
        JsonArray builtInSensorArr = null;
        boolean hasSelService = false;
        for (JsonElement e : aServicesArr) {
            // Each entry must be an array whose first element is the service object; any other
            // shape throws. Matching uses contains on the description's JSON text, so a longer
            // description that includes the display name also matches.
            JsonObject serviceObj = e.getAsJsonArray().get(0).getAsJsonObject();
            if (serviceObj.get("service_description").toString().contains(ServiceEnum.HEALTH_ALL.getDisplayName())) {
                // If several entries match, only the last one seen is kept and removed.
                builtInSensorArr = e.getAsJsonArray();
            }
            if (serviceObj.get("service_description").toString().contains(ServiceEnum.IPMI_SEL_HEALTH.getDisplayName())) {
                hasSelService = true;
            }
        }
        // Example: with entries for the sensor and SEL services the sensor entry is dropped; with
        // the sensor entry alone, nothing changes.
        if (hasSelService && builtInSensorArr != null) {
            aServicesArr.remove(builtInSensorArr);
        }
        logger.debug("ipmi size ={}, json={}",aServicesArr.size(), aServicesArr);

        if(next == null) {
            return aServicesArr;
        }

        return next.getRefinedServicesJsonArr(aServicesArr);    
    }
}
