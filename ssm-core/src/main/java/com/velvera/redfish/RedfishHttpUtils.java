package com.velvera.redfish;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.text.MOut;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Small Redfish helpers of the text commands.
 */
public class RedfishHttpUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private String redfishResponse = "";
    private HashMap<String, String> entry = new HashMap<>();

    /**
     * GETs url with the BMC account (Basic authentication when basicAuth is true, else in a
     * session) and keeps the reply; its top-level text properties are kept as the entry.
     */
    public int sendRedfishProbe(IPMIInterfaceConfig iic, String url, boolean basicAuth) throws IOException {
        int status;
        if (basicAuth) {
            BasicAuthClient client = new BasicAuthClient(iic);
            status = client.send_https_get(url);
            redfishResponse = client.getResponseString();
        } else {
            RedfishSessionClient client = new RedfishSessionClient(iic);
            try {
                client.login();
                status = client.send_https_get(url);
                redfishResponse = client.getResponseString();
            } finally {
                client.logout();
            }
        }
        entry = new HashMap<>();
        if (status >= 200 && status <= 210 && redfishResponse != null && !redfishResponse.isBlank()) {
            JsonNode node = MAPPER.readTree(redfishResponse);
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
                Map.Entry<String, JsonNode> field = it.next();
                if (field.getValue().isValueNode()) {
                    entry.put(field.getKey(), field.getValue().asText());
                }
            }
        }
        return status;
    }

    public HashMap<String, String> getEntry() {
        return entry;
    }

    public String getRedfishResponse() {
        return redfishResponse;
    }

    /**
     * The address as it goes in a URL: an IPv6 address in brackets.
     */
    public static String getUrlIP(String ip) {
        if (ip != null && ip.contains(":") && !ip.startsWith("[")) {
            return "[" + ip + "]";
        }
        return ip;
    }

    public static void printFailMessage(int statusCode, String response) {
        MOut.G().println("Failed (HTTP status " + statusCode + ")");
        String message = getErrorMessage(response);
        if (!message.isEmpty()) {
            MOut.G().println(message);
        }
    }

    /**
     * The message of a Redfish error body (the first extended info, else the error message); the
     * body as it is when it is not a Redfish error; "" for none.
     */
    public static String getErrorMessage(String response) {
        if (response == null || response.isBlank()) {
            return "";
        }
        try {
            JsonNode error = MAPPER.readTree(response).path("error");
            JsonNode info = error.path("@Message.ExtendedInfo");
            if (info.isArray() && info.size() > 0 && info.get(0).hasNonNull("Message")) {
                return info.get(0).get("Message").asText();
            }
            if (error.hasNonNull("message")) {
                return error.get("message").asText();
            }
            return response;
        } catch (IOException e) {
            return response;
        }
    }
}
