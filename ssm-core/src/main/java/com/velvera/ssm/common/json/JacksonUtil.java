/*
 * Wraps one shared Jackson ObjectMapper, set up once in setupDefaultMapper, and routes JSON
 * parsing, object binding, tree conversion and serialization through it. Each read method comes in
 * two forms: one wraps Jackson failures in the unchecked IllegalStateException, and a
 * WithException twin throws the checked JsonConversionException. A second shared mapper, copied
 * from the first, writes null fields that the default mapper omits. The factory methods give
 * callers their own mappers with the same defaults plus extra modules.
 */
package com.velvera.ssm.common.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.velvera.ssm.common.StringUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class JacksonUtil {

    private JacksonUtil() {
    }

    /**
     * Must stay declared above mapperWithNull, because static fields initialize in source order
     * and mapperWithNull copies this instance; reversed, the copy would run on null.
     */
    private static ObjectMapper mapper = createMapper();

    /**
     * Reading ignores unknown properties and rejects JSON null for primitive fields. Output drops
     * null fields and writes dates as English text in this pattern, not epoch numbers. Only fields
     * are bound, at any visibility, because getters, setters, is-getters and creators are all
     * turned off. As a result, renaming a field changes the JSON property name.
     */
    private static void setupDefaultMapper(ObjectMapper mapper) {
        mapper
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .enable(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES)
            .configure(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS.mappedFeature(), true)
            .configure(JsonReadFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER.mappedFeature(), true)
            .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
            .setDateFormat(new SimpleDateFormat("MMM d, yyyy, hh:mm:ss aaa", Locale.ENGLISH))
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
            .registerModule(new Jdk8Module())
            .registerModule(new GuavaModule())
            .registerModule(new SimpleModule()
                    .addSerializer(byte[].class, new ByteSerializer())
                    .addDeserializer(Date.class, new DateDeserializer())
            );
    }

    /**
     * Modules in the varargs are registered after the defaults; passing none gives a mapper
     * configured like the shared one.
     */
    public static ObjectMapper createMapper(com.fasterxml.jackson.databind.Module... modules) {
        ObjectMapper mapper = new ObjectMapper();
        setupDefaultMapper(mapper);

        for (com.fasterxml.jackson.databind.Module module : modules) {
            mapper.registerModule(module);
        }

        return mapper;
    }

    /**
     * Case-insensitivity has to be enabled on the builder before build(), because
     * setupDefaultMapper only works on the finished mapper. With it, "userName" in the input also
     * binds a field named username.
     */
    public static ObjectMapper createMapperIgnoreCase(com.fasterxml.jackson.databind.Module... modules) {
        ObjectMapper mapper = JsonMapper.builder()
                .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES,
                        MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS,
                        MapperFeature.ACCEPT_CASE_INSENSITIVE_VALUES).build();
        setupDefaultMapper(mapper);

        for (com.fasterxml.jackson.databind.Module module : modules) {
            mapper.registerModule(module);
        }

        return mapper;
    }

    /**
     * Same settings as mapper but with inclusion ALWAYS, so an object whose name field is null
     * serializes as {"name":null} instead of {}.
     */
    private static ObjectMapper mapperWithNull = JacksonUtil.mapper.copy()
            .setSerializationInclusion(JsonInclude.Include.ALWAYS);

    public static <T> T fromJson(final String jsonString, final Class<T> classOfT) {
        return fromJson(jsonString, classOfT, mapper);
    }

    /**
     * Input that StringUtil.isEmpty reports as empty yields null without calling Jackson, so
     * callers cannot tell empty input from JSON null.
     */
    public static <T> T fromJson(final String jsonString, final Class<T> classOfT, final ObjectMapper customizedMapper) {
        try {
            if (StringUtil.isEmpty(jsonString)) {
                return null;
            }
            return customizedMapper.readValue(jsonString, classOfT);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Same empty-input rule as fromJson, but parse and binding errors surface as the checked
     * JsonConversionException so callers must handle them.
     */
    public static <T> T fromJsonWithException(final String jsonString, final Class<T> classOfT)
            throws JsonConversionException {
        try {
            if (StringUtil.isEmpty(jsonString)) {
                return null;
            }
            return mapper.readValue(jsonString, classOfT);
        } catch (JsonProcessingException e) {
            throw new JsonConversionException(e);
        }
    }

    public static <T> T fromJson(String jsonString, TypeReference<T> valueTypeRef) {
        try {
            if (StringUtil.isEmpty(jsonString)) {
                return null;
            }
            return mapper.readValue(jsonString, valueTypeRef);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T fromJsonWithException(String jsonString, TypeReference<T> valueTypeRef)
            throws JsonConversionException {
        try {
            if (StringUtil.isEmpty(jsonString)) {
                return null;
            }
            return mapper.readValue(jsonString, valueTypeRef);
        } catch (JsonProcessingException e) {
            throw new JsonConversionException(e);
        }
    }

    /**
     * convertValue works on an already-parsed tree, so there is no empty check. Conversion
     * failures surface as Jackson's IllegalArgumentException, unwrapped.
     */
    public static <T> T fromJson(JsonNode jsonString, TypeReference<T> valueTypeRef) {
        return mapper.convertValue(jsonString, valueTypeRef);
    }

    public static <T> T fromJson(final JsonNode jsonString, final Class<T> classOfT) {
        return mapper.convertValue(jsonString, classOfT);
    }

    /**
     * Catches IllegalArgumentException because that is what convertValue throws on a failed
     * conversion, unlike readValue's JsonProcessingException.
     */
    public static <T> T fromJsonWithException(final JsonNode jsonString, final Class<T> classOfT)
            throws JsonConversionException {
        try {
            return mapper.convertValue(jsonString, classOfT);
        } catch (IllegalArgumentException e) {
            throw new JsonConversionException(e);
        }
    }

    public static String toJson(Object jsonObj) {
        try {
            return mapper.writeValueAsString(jsonObj);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Overload choice depends on the static type. A String passed as Object lands here and is
     * printed as a quoted JSON string, not reformatted.
     */
    public static String asPretty(Object aObj) {
        try {
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(aObj);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
    
    /**
     * Reformats existing JSON text by parsing it to a tree and re-printing it. Text that is not
     * valid JSON fails with IllegalStateException.
     */
    public static String asPretty(String aJson) {
        JsonNode jsonNode = parse(aJson);
        return asPretty(jsonNode);
    }

    public static String toJsonWithNull(Object jsonObj) {
        try {
            return mapperWithNull.writeValueAsString(jsonObj);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * No empty-input guard, and errors propagate as IOException. Nested objects and arrays come
     * back as Jackson's default Map and List values.
     */
    public static Map<String, Object> readValueToMap(String content) throws IOException {
        return mapper.readValue(content, new TypeReference<Map<String, Object>>(){});
    }

    public static JsonNode parse(String aJson) {
        try {
            return mapper.readValue(aJson, JsonNode.class);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Unlike the fromJson family there is no empty-string shortcut; the text goes straight to
     * Jackson.
     */
    public static JsonNode parseWithException(String aJson) throws JsonConversionException {
        try {
            return mapper.readValue(aJson, JsonNode.class);
        } catch (JsonProcessingException e) {
            throw new JsonConversionException(e);
        }
    }

    /**
     * Binding to ObjectNode means a top-level array or scalar fails, wrapped as
     * IllegalStateException; use parse or parseArray for those.
     */
    public static ObjectNode parseObject(String aJson) {
        try {
            return mapper.readValue(aJson, ObjectNode.class);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ObjectNode parseObjectWithException(String aJson) throws JsonConversionException {
        try {
            return mapper.readValue(aJson, ObjectNode.class);
        } catch (JsonProcessingException e) {
            throw new JsonConversionException(e);
        }
    }

    /**
     * Reads the whole file into memory as UTF-8. JsonProcessingException is a subtype of
     * IOException, so both file errors and JSON errors become the IllegalArgumentException here.
     * parseArray(Path) reports the same failures as IllegalStateException.
     */
    public static ObjectNode parseObject(Path aPath) {
        try {
            String json = new String(Files.readAllBytes(aPath), StandardCharsets.UTF_8);
            return mapper.readValue(json, ObjectNode.class);
        } catch (IOException ex) {
            throw new IllegalArgumentException("Parse file error:", ex);
        }
    }

    public static ArrayNode parseArray(String aJson) {
        try {
            return mapper.readValue(aJson, ArrayNode.class);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static ArrayNode parseArray(Path aPath) {
        try {
            String json = new String(Files.readAllBytes(aPath), StandardCharsets.UTF_8);
            return mapper.readValue(json, ArrayNode.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Nodes come from the shared mapper's node factory, so they match the trees produced by parse.
     */
    public static ArrayNode createArrayNode() {
        return mapper.createArrayNode();
    }

    public static ObjectNode createObjectNode() {
        return mapper.createObjectNode();
    }

    /**
     * Serializes through the mapper's settings, so null fields are left out of the tree as in
     * toJson.
     */
    public static JsonNode valueToTree(Object object) {
        return mapper.valueToTree(object);
    }
    
    /**
     * Registered for byte[] in setupDefaultMapper so arrays are written as JSON number arrays
     * instead of Jackson's default Base64 string.
     */
    private static class ByteSerializer extends StdSerializer<byte[]> {

        private static final long serialVersionUID = 1L;

        public ByteSerializer() {
            super(byte[].class);
        }
        @Override
        public void serialize(byte[] bytes, JsonGenerator gen, SerializerProvider provider)
                throws IOException {
            gen.writeStartArray();
            for (byte b : bytes) {
                // Widening to short keeps Java's signed byte value, so bytes {1, (byte) 0xFF} are
                // written as [1,-1], each element in the range -128..127.
                gen.writeNumber((short) b);
            }
            gen.writeEndArray();
        }

    }

    /**
     * Only a top-level object or array counts. "42" or "\"x\"" parse successfully but return
     * false, and empty input returns false before parsing.
     */
    public static boolean isJson(String aJson) {

        boolean valid = true;
        try {
            if (StringUtil.isEmpty(aJson)) {
                return false;
            }
            JsonNode node = mapper.readTree(aJson);
            if (!node.isObject() && !node.isArray()) {
                valid = false;
            }
        } catch (JsonProcessingException e) {
            valid = false;
        }

        return valid;
    }

    /**
     * Applies the same acceptance rules as isJson but hands back the parsed tree, so callers avoid
     * parsing the text twice.
     */
    public static Optional<JsonNode> isJsonPresent(String aJson) {
        try {
            if (StringUtil.isEmpty(aJson)) {
                return Optional.empty();
            }
            JsonNode node = mapper.readTree(aJson);
            if (!node.isObject() && !node.isArray()) {
                return Optional.empty();
            }
            return Optional.ofNullable(node);
        } catch (JsonProcessingException e) {
            return Optional.empty();
        }
    }

    /**
     * True only for string, number and boolean nodes. JSON null, missing, binary and container
     * nodes all give false, and a null argument throws NullPointerException.
     */
    public static boolean isJsonPrimitive(JsonNode jsonNode) {
        return jsonNode.getNodeType() == JsonNodeType.STRING ||
                jsonNode.getNodeType() == JsonNodeType.NUMBER ||
                jsonNode.getNodeType() == JsonNodeType.BOOLEAN;
    }
}
