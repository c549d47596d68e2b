/*
 * Connects the badge bag to the Accessories API by registering it with its accessory behaviour. It
 * also lets callers ask whether a living entity wears, in any accessory slot, a stack that passes
 * a given test.
 */
package teltero.badgeit.compat.accessories;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.slot.SlotEntryReference;

import java.util.function.Predicate;

import teltero.badgeit.BadgeIt;
import teltero.badgeit.init.ModItems;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class AccessoriesCompat {

    private AccessoriesCompat() {
    }

    /** Registers the badge bag as a wearable accessory. */
    public static void register() {
        AccessoriesAPI.registerAccessory(ModItems.BADGE_BAG, new BadgeBagAccessory());
        BadgeIt.LOGGER.info("Accessories detected: badge slot and wearable badge bag enabled");
    }

    /** Does any occupied Accessories slot hold a stack matching the predicate? */
    public static boolean anyEquipped(LivingEntity entity, Predicate<ItemStack> test) {
        AccessoriesCapability capability = AccessoriesCapability.get(entity);
        // An entity with no accessories capability counts as wearing nothing.
        if (capability == null) {
            return false;
        }
        // Returns at the first matching stack, so the order of the slots never changes the result.
        for (SlotEntryReference entry : capability.getAllEquipped(false)) {
            if (test.test(entry.stack())) {
                return true;
            }
        }
        return false;
    }
}
