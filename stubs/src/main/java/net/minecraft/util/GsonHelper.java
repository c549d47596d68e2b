// Stand-in for Minecraft 1.21.1's GsonHelper (only strict parsing of a JSON object).
package net.minecraft.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import java.io.Reader;

public final class GsonHelper {
    private static final Gson GSON = new GsonBuilder().setStrictness(Strictness.LEGACY_STRICT).create();

    private GsonHelper() {
    }

    // Throws JsonParseException for malformed JSON, an empty input or a value that is not an object.
    public static JsonObject parse(Reader reader) {
        JsonObject object = GSON.fromJson(new JsonReader(reader), JsonObject.class);
        if (object == null) {
            throw new JsonParseException("JSON data was null or empty");
        }
        return object;
    }
}
