package teltero.badgeit.block.corkboard;

import teltero.badgeit.init.ModItems;
import teltero.badgeit.item.DrawingPinItem;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// The two kinds of item that can be pinned to a corkboard: badges and drawing pins.
public enum PinKind {
    BADGE,
    TACK;

    /// How close a point must be to the pin to pick it; badges are larger than tacks.
    public double grabRadius() {
        // Radii are in the same units as the pin coordinates; a tack is picked within 1.5.
        return this == BADGE ? 2.9333334207534794 : 1.5;
    }

    /// The kind of `stack`, or null when it is not a pin at all.
    @Nullable
    public static PinKind of(ItemStack stack) {
        if (stack.is(ModItems.BADGE)) {
            return BADGE;
        }

        // Any DrawingPinItem counts as a tack, while badges match only the single BADGE item.
        return stack.getItem() instanceof DrawingPinItem ? TACK : null;
    }
}
