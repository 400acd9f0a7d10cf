/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.intel.podm.client.redfish.response.RedfishResponseBodyImpl;
import com.intel.podm.client.resources.MembersListResource;
import com.intel.podm.client.resources.UnknownOdataTypeResource;
import com.intel.podm.client.typeidresolver.ResourceProvider;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

/**
 * The Jackson module the Redfish client reads and writes with: Ref values, and bodies read as
 * RedfishResponseBodyImpl resolved to their class by "@odata.type".
 */
public class SerializersProvider {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Module getSerializersModule() {
        SimpleModule module = new SimpleModule("podm-serializers");
        module.addDeserializer(Ref.class, (JsonDeserializer) new RefDeserializer(null, false, false));
        module.addSerializer(Ref.class, (StdSerializer) new RefSerializer());
        module.addDeserializer(RedfishResponseBodyImpl.class, new ResponseBodyDeserializer());
        return module;
    }

    static final class ResponseBodyDeserializer extends StdDeserializer<RedfishResponseBodyImpl> {
        private static final long serialVersionUID = 1L;

        ResponseBodyDeserializer() {
            super(RedfishResponseBodyImpl.class);
        }

        @Override
        public RedfishResponseBodyImpl deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            JsonNode node = p.readValueAsTree();
            JsonNode type = node == null ? null : node.get("@odata.type");
            Class<?> clazz = ResourceProvider.getResourceClass(type == null || type.isNull() ? null : type.asText());
            if (clazz == UnknownOdataTypeResource.class && node != null && node.path("Members").isArray()) {
                // A collection that does not name its type.
                clazz = MembersListResource.class;
            }
            return (RedfishResponseBodyImpl) ctxt.readTreeAsValue(node, clazz);
        }
    }

    /**
     * Reads a Ref: JSON null gives an assigned null, or unassigned under {@link AsUnassigned}.
     * Ref names it in its own annotation, so any ObjectMapper reads Ref fields.
     */
    public static final class RefDeserializer extends StdDeserializer<Ref<?>> implements ContextualDeserializer {
        private static final long serialVersionUID = 1L;

        private final JavaType valueType;
        private final boolean unassignedWhenNull;
        private final boolean unassignedWhenEmpty;

        public RefDeserializer() {
            this(null, false, false);
        }

        RefDeserializer(JavaType valueType, boolean unassignedWhenNull, boolean unassignedWhenEmpty) {
            super(Ref.class);
            this.valueType = valueType;
            this.unassignedWhenNull = unassignedWhenNull;
            this.unassignedWhenEmpty = unassignedWhenEmpty;
        }

        @Override
        public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property)
                throws JsonMappingException {
            JavaType type = property != null ? property.getType() : ctxt.getContextualType();
            JavaType contained = type != null && type.containedTypeCount() > 0 ? type.containedType(0)
                    : TypeFactory.unknownType();
            boolean whenNull = false;
            boolean whenEmpty = false;
            AsUnassigned asUnassigned = property != null ? property.getAnnotation(AsUnassigned.class) : null;
            if (asUnassigned != null) {
                whenNull = Arrays.asList(asUnassigned.value()).contains(AsUnassigned.Strategy.WHEN_NULL);
                whenEmpty = Arrays.asList(asUnassigned.value()).contains(AsUnassigned.Strategy.WHEN_EMPTY_COLLECTION);
            }
            return new RefDeserializer(contained, whenNull, whenEmpty);
        }

        @Override
        public Ref<?> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            JavaType type = valueType != null ? valueType : TypeFactory.unknownType();
            Object value = ctxt.readValue(p, type);
            if (value == null && unassignedWhenNull) {
                return Ref.unassigned();
            }
            if (unassignedWhenEmpty && value instanceof Collection && ((Collection<?>) value).isEmpty()) {
                return Ref.unassigned();
            }
            return Ref.of(value);
        }

        @Override
        public Ref<?> getNullValue(DeserializationContext ctxt) {
            return unassignedWhenNull ? Ref.unassigned() : Ref.of(null);
        }
    }

    /**
     * Writes a Ref as its value; an unassigned Ref counts as empty.
     */
    @SuppressWarnings("rawtypes")
    public static final class RefSerializer extends StdSerializer<Ref> {
        private static final long serialVersionUID = 1L;

        public RefSerializer() {
            super(Ref.class);
        }

        @Override
        public boolean isEmpty(SerializerProvider provider, Ref value) {
            return value == null || !value.isAssigned();
        }

        @Override
        public void serialize(Ref value, JsonGenerator gen, SerializerProvider provider) throws IOException {
            if (value.isAssigned() && value.get() != null) {
                provider.defaultSerializeValue(value.get(), gen);
            } else {
                gen.writeNull();
            }
        }
    }
}
