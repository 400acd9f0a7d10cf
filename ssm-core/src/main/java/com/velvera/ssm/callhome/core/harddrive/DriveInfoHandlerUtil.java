/*
 * Helpers shared by the drive handlers, which add a drive's model and serial number to a SEL
 * record's message. postSelMessage removes a suffix that was added earlier, so a handler can
 * append a new one through POST_MESSAGE_PATTERN without stacking suffixes. parseJson builds that
 * suffix from a JSON object; the handlers pass it Redfish drive-bay responses. getHost turns a
 * host OID into a host object through the instance provider and the server model adapter.
 */
package com.velvera.ssm.callhome.core.harddrive;

import com.google.common.base.Strings;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.callhome.SSMInstanceProvider;
import com.velvera.ssm.callhome.core.DeviceStatus.SelRecord;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.common.json.JsonUtil;
import com.velvera.ssm.dao.config.IServerModelContextAdapterProvider;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;

public class DriveInfoHandlerUtil {
	public static final String SERIAL_NUMBER = "Serial Number";
	public static final String SERIALNUMBER = "SerialNumber";
	public static final String MODEL = "Model";
	/**
	 * The arguments are message, label, model, label, serial. For example "Drive Fault", "Model",
	 * "ABC", "Serial Number", "123" gives "Drive Fault (Model: ABC | Serial Number: 123)".
	 */
	public static final String POST_MESSAGE_PATTERN = "%s (%s: %s | %s: %s)";
	
	/**
	 * Both null and "" become the NA short name, so a missing field shows as NA in the suffix
	 * rather than as "null" or a blank.
	 */
	public static String convertNullToNA(String fieldValue) {
		if (Strings.isNullOrEmpty(fieldValue)) {
			return UnitEnum.NA.getShortName();
		}
		return fieldValue;
	}
	
	/**
	 * The message is cut only when it contains both labels, and only at the last " (". So "Drive
	 * Fault (Model: ABC | Serial Number: 123)" becomes "Drive Fault". If both words appear but "
	 * (" does not, lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public static String postSelMessage(SelRecord sel){
		String message = sel.getMessage();
		if (message.contains(MODEL) && message.contains(SERIAL_NUMBER)) {
			message = message.substring(0, message.lastIndexOf(" ("));
		}
		return message;
	}
	
	/**
	 * A value that is not a JSON object throws IllegalArgumentException. The JSON key is
	 * "SerialNumber" with no space, while the label written into the message is "Serial Number".
	 * Missing keys become NA, and the record's message is replaced in place.
	 */
	public static void parseJson(String aJson, SelRecord sel) {
		JsonElement elm = JsonUtil.parse(aJson);
		if (!elm.isJsonObject()) {
			throw new IllegalArgumentException("json string must be a json object.");
		}
		
		JsonObject source = elm.getAsJsonObject();
		String serialNumber = getValueAsString(source, SERIALNUMBER);
		String model = getValueAsString(source, MODEL);

		String message = postSelMessage(sel);
		message = String.format(POST_MESSAGE_PATTERN, message, MODEL, model, SERIAL_NUMBER, serialNumber);
		sel.setMessage(message);
	}
	
	/**
	 * A null source or an absent key yields the NA short name instead of null.
	 */
	private static String getValueAsString(JsonObject source, String key) {
		if (source != null && source.has(key)) {
			return source.get(key).getAsString();
		}
		return UnitEnum.NA.getShortName();
	}
	
	/**
	 * A missing instance or adapter throws UnhandledException, and the handlers call this outside
	 * any try. A missing object key or host returns null, which the handlers treat as "skip this
	 * record".
	 */
	public static IHostObject getHost(int hostOid, 
									  SSMInstanceProvider ssmInstanceProvider,
									  IServerModelContextAdapterProvider adapterProvider) {
		Integer instanceId = ssmInstanceProvider.getInstanceByHostOid(hostOid);
		if (instanceId == null) {
			throw new UnhandledException("Cannot get instance from SSMinstanceProvider with HostOID " + hostOid);
		}
        ServerModelContextAdapter adapter = adapterProvider.provide(instanceId);
        if (adapter == null) {
        	throw new UnhandledException("Cannot get adapter from adapterProvider with InstanceId " + instanceId);
        } 
        String key = adapter.getObjectKey(hostOid);
    	if (key == null) {
    		return null;
    	}
        IHostObject host = adapter.getHost(key);
        if (host == null) {
        	return null;
        }
        return host;
	}
}
