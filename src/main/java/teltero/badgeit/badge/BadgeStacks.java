package teltero.badgeit.badge;

import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

/** Builds badge stacks and stamps their style components. */
public final class BadgeStacks {

    private BadgeStacks() {
    }

    /** A badge item carrying the design, its rarity and its glint. */
    public static ItemStack badge(BadgeDesign design) {
        ItemStack stack = new ItemStack(ModItems.BADGE);
        stack.set(ModDataComponents.BADGE_DESIGN, design);
        stamp(stack, design.style().rarity(), design.style().glint());
        return stack;
    }

    /**
     * The two style facts, as the components that carry them: rarity, and the glint override.
     *
     * <p>Only non-default values are written; a common rarity or no glint leaves the stack untouched.
     */
    public static void stamp(ItemStack stack, Rarity rarity, boolean glint) {
        // Defaults are never written and never cleared, so stamping COMMON or no glint keeps any
        // rarity or glint the stack already has.
        if (rarity != Rarity.COMMON) {
            stack.set(DataComponents.RARITY, rarity);
        }
        if (glint) {
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
    }
}
