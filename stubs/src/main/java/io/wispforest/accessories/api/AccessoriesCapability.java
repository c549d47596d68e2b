// Stand-in for Accessories' AccessoriesCapability (only what this mod calls), keeping what each entity wears.
package io.wispforest.accessories.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import org.jetbrains.annotations.Nullable;

import io.wispforest.accessories.api.slot.SlotEntryReference;
import io.wispforest.accessories.api.slot.SlotReference;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class AccessoriesCapability {
    // Accessories' own slots that the stand-in knows; Accessories binds them to players itself.
    private static final Set<String> OWN_PLAYER_SLOTS = Set.of("belt");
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

    // Puts the stack into the next free slot of the named slot type, as Accessories' slot screen does. Refused (null)
    // when the slot is not bound to the entity's type or the item is not in the slot's tag.
    @Nullable
    public synchronized SlotReference equip(String slotName, ItemStack stack) {
        ResourceManager data = new ClasspathResourceManager("data");
        String type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        boolean bound = entity.getType() == EntityType.PLAYER && OWN_PLAYER_SLOTS.contains(slotName)
                || data.listResources("accessories/entity", id -> id.getPath().endsWith(".json")).values().stream().map(AccessoriesCapability::read)
                        .anyMatch(binding -> has(binding, "entities", type) && has(binding, "slots", slotName));
        Optional<JsonObject> tag = data.getResource(ResourceLocation.fromNamespaceAndPath("accessories", "tags/item/" + slotName + ".json"))
                .map(AccessoriesCapability::read);
        if (!bound || tag.isEmpty() || !has(tag.get(), "values", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString())) {
            return null;
        }
        int index = (int) equipped.stream().filter(e -> e.reference().slotName().equals(slotName)).count();
        SlotReference reference = new SlotReference(entity, slotName, index);
        equipped.add(new SlotEntryReference(reference, stack));
        return reference;
    }

    private static JsonObject read(Resource file) {
        try (Reader reader = file.openAsReader()) {
            return GsonHelper.parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean has(JsonObject json, String list, String value) {
        return json.getAsJsonArray(list).contains(new JsonPrimitive(value));
    }

    // Non-empty equipped stacks in equip order. Stacks here hold no nested accessories, so
    // recursiveStackLookup changes nothing.
    public synchronized List<SlotEntryReference> getAllEquipped(boolean recursiveStackLookup) {
        return equipped.stream().filter(e -> !e.stack().isEmpty()).toList();
    }
}
