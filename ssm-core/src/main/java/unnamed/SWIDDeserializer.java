/*
 * Gson deserializer for a software ID: a JSON string is taken as the name of an SWIDEnum constant,
 * and a JSON object with both "id" and "displayName" is mapped onto SWIDImpl by a separate plain
 * Gson instance.
 */
package unnamed;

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

public final class SWIDDeserializer implements JsonDeserializer<SWIDInterface> {
    private Gson gson = new Gson();

    @Override
    public final SWIDInterface deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonPrimitive()) {
            // valueOf throws IllegalArgumentException for an unknown name; any other shape, such
            // as an object lacking either field or an array, yields null.
            return SWIDEnum.valueOf(json.getAsString());
        } else if (json.isJsonObject()) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("id") && jsonObject.has("displayName")) {
                return gson.fromJson(jsonObject, SWIDImpl.class);
            }
        }
        return null;
    }
}
