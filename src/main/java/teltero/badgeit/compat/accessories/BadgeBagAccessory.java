package teltero.badgeit.compat.accessories;

import io.wispforest.accessories.api.Accessory;

import net.minecraft.world.item.ItemStack;

/**
 * Accessory behaviour of the badge bag; it cannot be equipped by using the item.
 */
public class BadgeBagAccessory implements Accessory {

    @Override
    public boolean canEquipFromUse(ItemStack stack) {
        // The bag can only be equipped through the accessory slots.
        return false;
    }
}
