// Stand-in helper: the JSON form of components used by Component.Serializer and ComponentSerialization.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;

final class ComponentJson {
    private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

    private ComponentJson() {
    }

    /**
     * This always writes an object, even for a plain literal with no style and no siblings, which
     * Minecraft's codec collapses to a bare JSON string. It writes no style keys other than colour
     * and the five flags.
     */
    static JsonElement write(Component component) {
        MutableComponent c = component instanceof MutableComponent m ? m : Component.literal(component.getString());
        JsonObject json = new JsonObject();
        if (c.literalText() != null) {
            json.addProperty("text", c.literalText());
        } else {
            json.addProperty("translate", c.translationKey());
            if (c.translationFallback() != null) {
                json.addProperty("fallback", c.translationFallback());
            }
            if (c.translationArgs().length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : c.translationArgs()) {
                    with.add(writeArg(arg));
                }
                json.add("with", with);
            }
        }
        Style style = c.getStyle();
        if (style.getColor() != null) {
            json.addProperty("color", style.getColor().serialize());
        }
        for (String flag : FLAGS) {
            Boolean value = style.flag(flag);
            if (value != null) {
                json.addProperty(flag, value);
            }
        }
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : c.getSiblings()) {
                extra.add(write(sibling));
            }
            json.add("extra", extra);
        }
        return json;
    }

    private static JsonElement writeArg(Object arg) {
        if (arg instanceof Component component) {
            return write(component);
        }
        if (arg instanceof Number number) {
            return new JsonPrimitive(number);
        }
        if (arg instanceof Boolean bool) {
            return new JsonPrimitive(bool);
        }
        return new JsonPrimitive(String.valueOf(arg));
    }

    static MutableComponent read(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return Component.literal(json.getAsString());
        }
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) {
                throw new JsonParseException("Empty component array");
            }
            MutableComponent first = read(array.get(0));
            for (int i = 1; i < array.size(); i++) {
                first.append(read(array.get(i)));
            }
            return first;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("Not a component: " + json);
        }
        JsonObject object = json.getAsJsonObject();
        MutableComponent component;
        if (object.has("text")) {
            component = Component.literal(object.get("text").getAsString());
        } else if (object.has("translate")) {
            String key = object.get("translate").getAsString();
            String fallback = object.has("fallback") ? object.get("fallback").getAsString() : null;
            Object[] args = new Object[0];
            if (object.has("with")) {
                JsonArray with = object.getAsJsonArray("with");
                args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = readArg(with.get(i));
                }
            }
            component = Component.translatableWithFallback(key, fallback, args);
        } else {
            throw new JsonParseException("Component has neither text nor translate: " + json);
        }
        Style style = Style.EMPTY;
        if (object.has("color")) {
            String color = object.get("color").getAsString();
            style = style.withColor(TextColor.parseColor(color).result()
                    .orElseThrow(() -> new JsonParseException("Invalid color: " + color)));
        }
        for (String flag : FLAGS) {
            if (object.has(flag)) {
                style = style.withFlag(flag, object.get(flag).getAsBoolean());
            }
        }
        component.setStyle(style);
        if (object.has("extra")) {
            for (JsonElement sibling : object.getAsJsonArray("extra")) {
                component.append(read(sibling));
            }
        }
        return component;
    }

    private static Object readArg(JsonElement json) {
        if (!json.isJsonPrimitive()) {
            return read(json);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                return number.intValueExact();
            } catch (ArithmeticException notInt) {
                try {
                    return number.longValueExact();
                } catch (ArithmeticException notLong) {
                    return number.doubleValue();
                }
            }
        }
        return primitive.getAsString();
    }
}
