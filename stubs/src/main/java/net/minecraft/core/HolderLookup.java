// Stand-in for Minecraft 1.21.1's HolderLookup: only the Provider passed to save/load code.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.RegistryOps;

public interface HolderLookup<T> {
    // The registries here are the static BuiltInRegistries, so a provider only has to carry itself.
    interface Provider {
        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
            return RegistryOps.create(ops, this);
        }
    }
}
