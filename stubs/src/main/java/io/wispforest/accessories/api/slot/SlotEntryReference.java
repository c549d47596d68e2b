// Stand-in for Accessories' SlotEntryReference (only what this mod calls).
package io.wispforest.accessories.api.slot;

import net.minecraft.world.item.ItemStack;

public record SlotEntryReference(SlotReference reference, ItemStack stack) {
}
