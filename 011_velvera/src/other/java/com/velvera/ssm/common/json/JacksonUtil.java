/*
 * Static helpers around one shared Jackson ObjectMapper that turn objects into compact or indented
 * JSON text and read JSON text back into maps, tree nodes or typed objects. Every method goes
 * through the same mapper, so its settings apply to each call: unknown properties are ignored, a
 * JSON null for a primitive field fails, and raw control characters inside strings are accepted.
 */
package com.velvera.ssm.common.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class JacksonUtil {
    
    private static ObjectMapper mapper = new ObjectMapper()
                                            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                                            .enable(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES)
                                            .configure(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS.mappedFeature(), true);

    public static String toPrettyJson(Object jsonObj ) throws JsonProcessingException{
        return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonObj);
    }

    public static String toJson(Object jsonObj ) throws JsonProcessingException{
        return mapper.writeValueAsString(jsonObj);
    }

    public static Map<String, Object> readValueToMap(String content) throws IOException {
        Map<String, Object> map = mapper.readValue(content, new TypeReference<Map<String, Object>>(){});
        // Jackson returns null when the whole content is the literal null, so callers get an
        // empty, unmodifiable map instead of null.
        if (map == null) {
            return Collections.emptyMap();
        }
        return map;
    }
    
    /**
     * Input whose top-level value is not a JSON object, such as an array, cannot bind to
     * ObjectNode and throws.
     */
    public static ObjectNode parse(String aJson) throws JsonProcessingException {
        return mapper.readValue(aJson, ObjectNode.class);
    }
    
    public static <T> T parse(String aJson, Class<T> typeOfT) throws JsonProcessingException{
        return mapper.readValue(aJson, typeOfT);
    }

    public static ArrayNode createArrayNode() {
        return mapper.createArrayNode();
    }

    public static ObjectNode createObjectNode() {
        return mapper.createObjectNode();
    }
}
