/*
 * Turns "#RRGGBB" text into an int and back. Bad text becomes a DataResult error rather than an
 * exception, and encoding writes six uppercase digits after "#".
 */
package teltero.badgeit.badge.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * A 24-bit colour written as "#RRGGBB".
 */
public final class RgbCodec {

    public static final Codec<Integer> CODEC = Codec.STRING.comapFlatMap(RgbCodec::parse,
            rgb -> String.format("#%06X", rgb & 0xFFFFFF));

    private RgbCodec() {
    }

    private static DataResult<Integer> parse(String text) {
        String hex = text.startsWith("#") ? text.substring(1) : text;
        // The "#" is optional on input, so "ff8800" and "#FF8800" both decode to 0xFF8800.
        if (!hex.matches("[0-9A-Fa-f]{6}")) {
            return DataResult.error(() -> "Not a #RRGGBB colour: " + text);
        }
        return DataResult.success(Integer.parseInt(hex, 16));
    }
}
