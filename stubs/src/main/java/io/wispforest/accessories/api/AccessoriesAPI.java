// Stand-in for Accessories' AccessoriesAPI (only what this mod calls).
package io.wispforest.accessories.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.item.Item;

public final class AccessoriesAPI {
    private static final Map<Item, Accessory> ACCESSORIES = new ConcurrentHashMap<>();

    private AccessoriesAPI() {
    }

    public static void registerAccessory(Item item, Accessory accessory) {
        ACCESSORIES.put(item, accessory);
    }

    // The accessory behaviour registered for the item, or null when none was.
    @Nullable
    public static Accessory getAccessory(Item item) {
        return ACCESSORIES.get(item);
    }
}
