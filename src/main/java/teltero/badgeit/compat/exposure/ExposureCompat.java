package teltero.badgeit.compat.exposure;

import io.github.mortuusars.exposure.world.item.PhotographItem;

import net.minecraft.world.item.ItemStack;

/** Keeps Exposure class references out of common code until this class is used. */
public final class ExposureCompat {
    private ExposureCompat() {
    }

    /**
     * Call only when Exposure is installed, since the instanceof check loads PhotographItem.
     */
    public static boolean isPhotograph(ItemStack stack) {
        return stack.getItem() instanceof PhotographItem;
    }
}
