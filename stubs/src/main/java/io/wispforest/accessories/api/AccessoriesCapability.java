// Stand-in for Accessories' AccessoriesCapability (only what this mod calls), keeping what each entity wears.
package io.wispforest.accessories.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.Nullable;

import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotReference;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class AccessoriesCapability {
    private static final Map<LivingEntity, AccessoriesCapability> WORN = Collections.synchronizedMap(new WeakHashMap<>());

    private final LivingEntity entity;
    private final List<SlotEntryReference> equipped = new ArrayList<>();

    private AccessoriesCapability(LivingEntity entity) {
        this.entity = entity;
    }

    // Every living entity can wear accessories here.
    @Nullable
    public static AccessoriesCapability get(LivingEntity entity) {
        return WORN.computeIfAbsent(entity, AccessoriesCapability::new);
    }

    // Puts the stack into the next free slot of the named slot type.
    public synchronized SlotReference equip(String slotName, ItemStack stack) {
        int index = (int) equipped.stream().filter(e -> e.reference().slotName().equals(slotName)).count();
        SlotReference reference = new SlotReference(entity, slotName, index);
        equipped.add(new SlotEntryReference(reference, stack));
        return reference;
    }

    // Non-empty equipped stacks in equip order. Stacks here hold no nested accessories, so
    // recursiveStackLookup changes nothing.
    public synchronized List<SlotEntryReference> getAllEquipped(boolean recursiveStackLookup) {
        return equipped.stream().filter(e -> !e.stack().isEmpty()).toList();
    }
}
