/*
 * One link, ordered 4 by @ConfigChain, in a chain of host config refiners: each method does its
 * Redfish-specific work, then passes the result to the link set by setNext, or returns it when
 * there is no next link. It takes a host caption from the alias, carries display_name and alias
 * onto a copy of the host JSON, and drops the generic health service group when a Redfish SEL
 * health group is also present.
 */
package com.velvera.ssm.tool.genconfig.type.redfish;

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

@ConfigChain(order = 4)
public class RedfishHostConfig extends HostConfigChainImpl {
    private final static Logger logger = LoggerFactory.getLogger(RedfishHostConfig.class);
	private IHostConfigChain next = null;

    @Override
    public String getCaption1(JsonObject aJsonObject) {
        // An alias wins; otherwise the next link decides, and the chain yields null when no link
        // supplies a caption.
        if (null != aJsonObject.get("alias")) {
            return aJsonObject.get("alias").getAsString();
        } else if (next == null) {
            return null;
        }
        return next.getCaption1(aJsonObject);
    }

    @Override
    public void setNext(IHostConfigChain aNext){
    	this.next = aNext;
    }

    @Override
    public JsonObject getRefinedHostJsonObj(JsonObject aJsonObj) {
        // Working on a clone leaves the caller's object untouched; the next link receives the
        // copy.
        JsonObject returnedJsonObject = JsonUtil.clone(aJsonObj);

        if (null != aJsonObj.get("display_name")) {
            returnedJsonObject.addProperty("display_name", aJsonObj.get("display_name").getAsString());
        }

        // Append alias for Redfish host.
        if (null != aJsonObj.get("alias")) {
            returnedJsonObject.addProperty("alias", aJsonObj.get("alias").getAsString());
        }
        if(next == null) {
        	return returnedJsonObject;
        }
		return next.getRefinedHostJsonObj(returnedJsonObject);
	}

	@Override
	public JsonArray getRefinedServicesJsonArr(JsonArray aServicesArr) {
		JsonArray builtInSensorArr = null;
		JsonArray redfishSensorArr = null;

		// remove duplicated item
		for (JsonElement e : aServicesArr) {
			// Each element is an array whose first object describes the group; the description is
			// matched on its JSON text, quotes included, and the last matching group wins.
			JsonObject serviceObj = e.getAsJsonArray().get(0).getAsJsonObject();

			if (serviceObj.get("service_description").toString().contains(ServiceEnum.HEALTH_ALL.getDisplayName())) {
				builtInSensorArr = e.getAsJsonArray();
			}
			if (serviceObj.get("service_description").toString().contains(ServiceEnum.REDFISH_SEL_HEALTH.getDisplayName())) {
				redfishSensorArr = e.getAsJsonArray();
			}
		}

		// If both Health and RF_sensor services are present, keep only RF_sensor
		if (redfishSensorArr != null && builtInSensorArr != null) {
			// Removes the first element equal to the captured health group, so [Health, RF_sensor]
			// becomes [RF_sensor].
			aServicesArr.remove(builtInSensorArr);
		}
		logger.debug("redfish size ={}, json={}", aServicesArr.size(), aServicesArr);

		if (next == null) {
			return aServicesArr;
		}
		return next.getRefinedServicesJsonArr(aServicesArr);
	}
}
