// Stand-in for Minecraft 1.21.1's Component (literal or translatable text with a style and siblings).
// getString() resolves translation keys through every assets/*/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.core.HolderLookup;
import org.jetbrains.annotations.Nullable;

public interface Component extends Message {
    Style getStyle();

    List<Component> getSiblings();

    // The plain text: this component's resolved contents followed by its siblings'.
    @Override
    String getString();

    // Same contents, style and siblings, in a new mutable component.
    MutableComponent copy();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.ofTranslation(key, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslation(key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback) {
        return MutableComponent.ofTranslation(key, fallback, new Object[0]);
    }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback, Object... args) {
        return MutableComponent.ofTranslation(key, fallback, args);
    }

    // JSON text: {"text"|"translate"(+"fallback", "with"), "color", "bold", ..., "extra": [...]}.
    class Serializer {
        private static final Gson GSON = new Gson();

        private Serializer() {
        }

        public static String toJson(Component component, HolderLookup.Provider registries) {
            return GSON.toJson(serialize(component, registries));
        }

        public static JsonElement serialize(Component component, HolderLookup.Provider registries) {
            return ComponentJson.write(component);
        }

        // Null for a JSON null; throws JsonParseException on malformed input.
        @Nullable
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return fromJson(JsonParser.parseString(json), registries);
        }

        @Nullable
        public static MutableComponent fromJson(@Nullable JsonElement json, HolderLookup.Provider registries) {
            return json == null || json.isJsonNull() ? null : ComponentJson.read(json);
        }
    }
}
