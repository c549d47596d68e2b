/*
 * Answers whether a player holds a badge that passes a stack test. sameDesign and createdBy build
 * such tests. owns checks each inventory slot and then, only when Accessories is loaded, the
 * equipped accessories, passing every stack through matches, which also looks inside badge bags.
 * The scan stops at the first hit and changes nothing.
 */
package teltero.badgeit.badge.ownership;

import java.util.UUID;
import java.util.function.Predicate;

import teltero.badgeit.badge.BadgeDesign;
import teltero.badgeit.badge.BadgeIdentity;
import teltero.badgeit.badge.PlayerRef;
import teltero.badgeit.compat.CompatMods;
import teltero.badgeit.compat.accessories.AccessoriesCompat;
import teltero.badgeit.init.ModDataComponents;
import teltero.badgeit.init.ModItems;
import teltero.badgeit.item.bag.BagContents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Read-only scan for a specific badge: worn, in the inventory, or inside a badge bag held
 * in either place.
 */
public final class BadgeOwnership {

    private BadgeOwnership() { }

    /** Identity test. */
    public static Predicate<ItemStack> sameDesign(UUID designId) {
        // A stack with no design id gives an empty Optional and never matches.
        return stack -> BadgeIdentity.designIdOf(stack).filter(designId::equals).isPresent();
    }

    /** Maker test: the badge's recorded creator is the player; samples never match. */
    public static Predicate<ItemStack> createdBy(UUID playerId) {
        return stack -> {
            BadgeDesign design = designOf(stack);
            // Stacks that are not badges, samples, and designs with no recorded creator all fail.
            return design != null && design.creator().isPresent()
                    && design.creator().get().id().equals(playerId);
        };
    }

    /** Worn (Accessories loaded only), in the inventory, or inside the bag. */
    public static boolean owns(ServerPlayer player, Predicate<ItemStack> test) {
        Inventory inventory = player.getInventory();
        // Walks every slot index the inventory reports before looking at accessories.
        for (int index = 0; index < inventory.getContainerSize(); index++) {
            if (matches(inventory.getItem(index), test)) return true;
        }
        return CompatMods.isAccessoriesLoaded()
                && AccessoriesCompat.anyEquipped(player, stack -> matches(stack, test));
    }

    public static boolean matches(ItemStack stack, Predicate<ItemStack> test) {
        if (test.test(stack)) return true;
        // Bag items are tested directly rather than through matches, so only one level of bag is
        // searched and a bag inside a bag is not opened.
        if (!stack.is(ModItems.BADGE_BAG)) return false;
        // A bag with no contents component is treated as BagContents.DEFAULT.
        BagContents contents = stack.getOrDefault(ModDataComponents.BAG_CONTENTS, BagContents.DEFAULT);
        return contents.items().stream().anyMatch(test);
    }

    private static BadgeDesign designOf(ItemStack stack) {
        if (!stack.is(ModItems.BADGE)) return null;
        BadgeDesign design = stack.get(ModDataComponents.BADGE_DESIGN);
        // Sample badges count as having no design, which keeps them out of createdBy.
        return design == null || design.sample() ? null : design;
    }
}
