// Stand-in for Accessories' SlotReference (only what this mod calls): one slot of one entity.
package io.wispforest.accessories.api.slot;

import net.minecraft.world.entity.LivingEntity;

public record SlotReference(LivingEntity entity, String slotName, int slot) {
}
