// Stand-in for Minecraft 1.21.1's WritableRegistry (the registration side of a registry).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface WritableRegistry<T> extends Registry<T> {
    // Throws IllegalStateException for a key or value that is already registered.
    void register(ResourceKey<T> key, T value);
}
