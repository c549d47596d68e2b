/*
 * Maps each of the sixteen vanilla dyes to one fixed packed 0xRRGGBB integer, filled once when the
 * class loads and read through a single static lookup.
 */
package teltero.badgeit.item;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;

/// One opaque RGB colour per vanilla dye.
public final class BadgeItPalette {
    /**
     * EnumMap keyed by dye; the static block below is the only writer, so after class
     * initialisation the map is only read.
     */
    private static final Map<DyeColor, Integer> RGB = new EnumMap<>(DyeColor.class);

    static {
        RGB.put(DyeColor.WHITE, 0xE7E7E7);
        RGB.put(DyeColor.ORANGE, 0xFC941B);
        RGB.put(DyeColor.MAGENTA, 0xCC48BB);
        RGB.put(DyeColor.LIGHT_BLUE, 0x2FB0E6);
        RGB.put(DyeColor.YELLOW, 0xF3C800);
        RGB.put(DyeColor.LIME, 0x9DE032);
        RGB.put(DyeColor.PINK, 0xF9A7BE);
        RGB.put(DyeColor.GRAY, 0x6D7C84);
        RGB.put(DyeColor.LIGHT_GRAY, 0xB2ADA4);
        RGB.put(DyeColor.CYAN, 0x15B5B5);
        RGB.put(DyeColor.PURPLE, 0x9427CC);
        RGB.put(DyeColor.BLUE, 0x4473C9);
        RGB.put(DyeColor.BROWN, 0xD28B59);
        RGB.put(DyeColor.GREEN, 0x78A210);
        RGB.put(DyeColor.RED, 0xD3382E);
        RGB.put(DyeColor.BLACK, 0x393750);
    }

    private BadgeItPalette() {}

    /**
     * Returns the packed colour with no alpha byte, so a caller needing an opaque ARGB value must
     * add one; for example rgb(DyeColor.RED) yields 0xD3382E.
     */
    public static int rgb(DyeColor colour) {
        return RGB.get(colour);
    }
}
