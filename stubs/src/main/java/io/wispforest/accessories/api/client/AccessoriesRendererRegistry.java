// Stand-in for Accessories' AccessoriesRendererRegistry (only what this mod calls).
package io.wispforest.accessories.api.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.item.Item;

public final class AccessoriesRendererRegistry {
    private static final Map<Item, Supplier<AccessoryRenderer>> RENDERERS = new ConcurrentHashMap<>();

    private AccessoriesRendererRegistry() {
    }

    public static void registerRenderer(Item item, Supplier<AccessoryRenderer> renderer) {
        RENDERERS.put(item, renderer);
    }

    // A new renderer for the item, or null when none was registered.
    @Nullable
    public static AccessoryRenderer getRenderer(Item item) {
        Supplier<AccessoryRenderer> supplier = RENDERERS.get(item);
        return supplier == null ? null : supplier.get();
    }
}
