/*
 * Turns JSON into a SWIDInterface. A plain string is looked up as a SWIDEnum constant by name, an
 * object with both id and displayName becomes a SWIDImpl, and anything else gives null.
 */
package com.velvera.ssm.ipmi.productkey;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.velvera.swproductkey.SWIDEnum;
import com.velvera.swproductkey.SWIDImpl;
import com.velvera.swproductkey.SWIDInterface;

import java.lang.reflect.Type;

/**
 * A GSON deserializer for {@link SWIDInterface}.
 */
final class SwidInterfaceDeserializer implements JsonDeserializer<SWIDInterface> {
    /**
     * A plain Gson without the hierarchy adapter, so building a SWIDImpl does not route back into
     * this deserializer.
     */
    private Gson gson = new Gson();

    @Override
    public final SWIDInterface deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json.isJsonPrimitive()) {
            return SWIDEnum.valueOf(json.getAsString());
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("id") && object.has("displayName")) {
                return gson.fromJson(object, SWIDImpl.class);
            }
        }
        return null;
    }
}
