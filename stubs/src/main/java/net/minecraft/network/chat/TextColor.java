// Stand-in for Minecraft 1.21.1's TextColor (an RGB text colour, named when it is a legacy colour).
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class TextColor {
    private final int value;
    @Nullable
    private final String name;

    private TextColor(int value, @Nullable String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /**
     * A legacy colour's RGB gets that colour's name and serializes by it; Minecraft's fromRgb
     * never names a colour.
     */
    public static TextColor fromRgb(int rgb) {
        for (ChatFormatting formatting : ChatFormatting.values()) {
            if (formatting.isColor() && formatting.getColor() == (rgb & 0xFFFFFF)) {
                return new TextColor(rgb, formatting.getName());
            }
        }
        return new TextColor(rgb, null);
    }

    @Nullable
    public static TextColor fromLegacyFormat(ChatFormatting formatting) {
        Integer color = formatting.getColor();
        return color == null ? null : new TextColor(color, formatting.getName());
    }

    public static DataResult<TextColor> parseColor(String text) {
        if (text.startsWith("#")) {
            try {
                // Values outside 0 to FFFFFF are masked here; Minecraft's parseColor rejects them
                // as out of range.
                return DataResult.success(fromRgb(Integer.parseInt(text.substring(1), 16)));
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + text);
            }
        }
        ChatFormatting formatting = ChatFormatting.getByName(text);
        if (formatting == null || !formatting.isColor()) {
            return DataResult.error(() -> "Invalid color name: " + text);
        }
        return DataResult.success(fromLegacyFormat(formatting));
    }

    public String serialize() {
        return name != null ? name : String.format(Locale.ROOT, "#%06X", value);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof TextColor color && value == color.value && java.util.Objects.equals(name, color.name);
    }

    @Override
    public int hashCode() {
        return 31 * value + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return serialize();
    }
}
