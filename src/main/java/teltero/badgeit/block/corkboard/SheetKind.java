package teltero.badgeit.block.corkboard;

import teltero.badgeit.compat.CompatMods;
import teltero.badgeit.compat.exposure.ExposureCompat;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/// What can hang on a pin as a sheet: paper, an empty map, a filled map, or an Exposure photograph
/// when that mod is loaded.
public enum SheetKind {
    PAPER,
    EMPTY_MAP,
    MAP,
    PHOTO;

    /// Side length of a sheet on the board.
    public static final double SIZE = 8.0D;

    /// Number of note lines and the maximum characters per line.
    public static final int NOTE_LINES = 6;
    public static final int NOTE_MAX_CHARS = 64;

    /// The kind of a sheet stack, or null when it cannot be hung as a sheet.
    @Nullable
    public static SheetKind of(ItemStack stack) {
        if (stack.is(Items.PAPER)) {
            return PAPER;
        }

        if (stack.is(Items.MAP)) {
            return EMPTY_MAP;
        }

        if (stack.is(Items.FILLED_MAP)) {
            return MAP;
        }

        // `&&` short-circuits, so ExposureCompat.isPhotograph is called only when Exposure is
        // loaded. Anything else cannot be hung and returns null.
        return CompatMods.isExposureLoaded() && ExposureCompat.isPhotograph(stack) ? PHOTO : null;
    }
}
