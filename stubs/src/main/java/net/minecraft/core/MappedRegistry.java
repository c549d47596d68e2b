// Stand-in for Minecraft 1.21.1's MappedRegistry: entries kept in registration order with numeric ids.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class MappedRegistry<T> implements WritableRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<ResourceKey<T>, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceKey<T>> keyByValue = new IdentityHashMap<>();
    private final Map<T, Integer> idByValue = new IdentityHashMap<>();
    private final List<T> byId = new ArrayList<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * Unlike the game's MappedRegistry, which throws an IllegalStateException for any registration
     * after the registry is frozen, this stub has no frozen state, so it accepts new entries at
     * any time and refuses only a duplicate key or a duplicate value.
     */
    @Override
    public synchronized void register(ResourceKey<T> entryKey, T value) {
        if (byKey.containsKey(entryKey)) {
            throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.location());
        }
        if (keyByValue.containsKey(value)) {
            throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.location());
        }
        byLocation.put(entryKey.location(), value);
        byKey.put(entryKey, value);
        keyByValue.put(value, entryKey);
        idByValue.put(value, byId.size());
        byId.add(value);
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceLocation id) {
        return byLocation.get(id);
    }

    @Override
    @Nullable
    public T get(@Nullable ResourceKey<T> entryKey) {
        return byKey.get(entryKey);
    }

    @Override
    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(byLocation.get(id));
    }

    @Override
    @Nullable
    public ResourceLocation getKey(T value) {
        ResourceKey<T> entryKey = keyByValue.get(value);
        return entryKey == null ? null : entryKey.location();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(keyByValue.get(value));
    }

    @Override
    public int getId(@Nullable T value) {
        Integer id = idByValue.get(value);
        return id == null ? -1 : id;
    }

    @Override
    @Nullable
    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id) : null;
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byLocation.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byLocation.keySet());
    }

    @Override
    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return Collections.unmodifiableSet(byKey.entrySet());
    }

    @Override
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> getOptional(id).map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)),
                value -> getResourceKey(value).map(entryKey -> DataResult.success(entryKey.location()))
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry element in " + key.location() + ": " + value)));
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(byId).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
