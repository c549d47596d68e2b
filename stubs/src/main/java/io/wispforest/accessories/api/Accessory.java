// Stand-in for Accessories' Accessory interface (only what this mod calls).
package io.wispforest.accessories.api;

import net.minecraft.world.item.ItemStack;

public interface Accessory {
    // Whether using the item in hand may put it into a free accessory slot.
    default boolean canEquipFromUse(ItemStack stack) {
        return true;
    }
}
