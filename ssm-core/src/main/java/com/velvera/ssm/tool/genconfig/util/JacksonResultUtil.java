package com.velvera.ssm.tool.genconfig.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.NullNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to extract the result json document.
 *
 */
public class JacksonResultUtil {
    private final static Logger logger = LoggerFactory.getLogger(JacksonResultUtil.class);
    private final static int HOST_OBJECT_INDEX = 0;
    private final static int SERVICE_OBJECT_INDEX = 1;

    /**
     * Gets the host object json document from the topology json document. The
     * host object json document always is the first one of the topology json
     * document.
     *
     * @param aJsonResult the topology json document
     * @return the host object json document
     */
    public static JsonNode getHostJsonObject(String aJsonResult) {
        JsonNode hostNode = getJsonNode(aJsonResult, HOST_OBJECT_INDEX);
        // A missing host array gives NullNode, not null, and so does an empty host array
        // whose get(0) is Java null.
        return (hostNode == null || hostNode.get(0) == null || (NullNode.class.isInstance(hostNode.get(0)))) ? (JsonNode) NullNode.getInstance() : hostNode.get(0);
    }

    public static String getValue(JsonNode aJsonNode, String aAttribute) {
        // Missing attributes give null; a JSON null value gives the text "null".
        if (null == aJsonNode.get(aAttribute)) {
            return null;
        }
        return aJsonNode.get(aAttribute).asText();
    }

    /**
     * Gets the service json array from the topology json document. The service
     * json document always is the second one of the topology json document.
     *
     * @param aJsonResult the topology json document
     * @return the service json array
     */
    public static JsonNode getServiceJsonArray(String aJsonResult) {
        return getJsonNode(aJsonResult, SERVICE_OBJECT_INDEX);
    }

    private static JsonNode getJsonNode(String aJsonResult, int nodeIndex) {
        if (null == aJsonResult) {
            return null;
        }

        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode rootNode = mapper.readTree(aJsonResult);
            // Index n needs n + 1 elements, e.g. the service index 1 needs two; size() is 0 for
            // scalar roots, so they also yield null.
            if (rootNode == null || rootNode.size() < nodeIndex + 1) {
                return null;
            }
            JsonNode node = rootNode.get(nodeIndex);
            // An explicit JSON null at that position is treated like a missing one.
            if ((null == node) || (NullNode.class.isInstance(node))) {
                return null;
            }
            return node;
        } catch (Exception e) {
            // Parse failures are logged and reported as null, never thrown.
            logger.warn("Fails to covert json node.", e);
        }
        return null;
    }
}
