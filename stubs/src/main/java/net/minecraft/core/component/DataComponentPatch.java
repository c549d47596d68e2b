// Stand-in for Minecraft 1.21.1's DataComponentPatch: component changes against an item's defaults.
// Saved as {"ns:id": value, "!ns:id": {}} (the "!" marks a removed default) through the registered
// component codecs; sent as registry ids followed by each value's stream codec.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    private static final String REMOVED_PREFIX = "!";

    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            Optional<Stream<Pair<T, T>>> entries = ops.getMapValues(input).result();
            if (entries.isEmpty()) {
                return DataResult.error(() -> "Not a map: " + input);
            }
            Builder builder = builder();
            for (Pair<T, T> entry : (Iterable<Pair<T, T>>) entries.get()::iterator) {
                Optional<String> name = ops.getStringValue(entry.getFirst()).result();
                if (name.isEmpty()) {
                    return DataResult.error(() -> "Not a string key: " + entry.getFirst());
                }
                boolean removed = name.get().startsWith(REMOVED_PREFIX);
                ResourceLocation id = ResourceLocation.tryParse(removed ? name.get().substring(1) : name.get());
                DataComponentType<?> type = id == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getOptional(id).orElse(null);
                if (type == null) {
                    return DataResult.error(() -> "Unknown component type: " + name.get());
                }
                // A removal such as "!ns:id" is accepted here even for a transient type, unlike
                // Minecraft, whose patch-key codec rejects any transient type whether or not it
                // carries the "!" prefix.
                if (removed) {
                    builder.map.put(type, Optional.empty());
                    continue;
                }
                Optional<String> problem = decodeInto(builder, type, ops, entry.getSecond());
                if (problem.isPresent()) {
                    return DataResult.error(() -> "Failed to decode " + name.get() + ": " + problem.get());
                }
            }
            return DataResult.success(Pair.of(builder.build(), ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            List<Pair<T, T>> out = new ArrayList<>();
            for (Map.Entry<DataComponentType<?>, Optional<?>> entry : patch.map.entrySet()) {
                DataComponentType<?> type = entry.getKey();
                // Transient components are never saved.
                if (type.isTransient()) {
                    continue;
                }
                ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                if (id == null) {
                    return DataResult.error(() -> "Unregistered component type: " + type);
                }
                if (entry.getValue().isEmpty()) {
                    out.add(Pair.of(ops.createString(REMOVED_PREFIX + id), ops.createMap(Stream.empty())));
                    continue;
                }
                DataResult<T> value = encodeValue(type, entry.getValue().get(), ops);
                Optional<T> encoded = value.result();
                if (encoded.isEmpty()) {
                    String message = value.error().map(error -> error.message()).orElse("unknown error");
                    return DataResult.error(() -> "Failed to encode " + id + ": " + message);
                }
                out.add(Pair.of(ops.createString(id.toString()), encoded.get()));
            }
            return DataResult.success(ops.createMap(out.stream()));
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(
            (buf, patch) -> {
                List<DataComponentType<?>> added = new ArrayList<>();
                List<DataComponentType<?>> removed = new ArrayList<>();
                patch.map.forEach((type, value) -> (value.isPresent() ? added : removed).add(type));
                ByteBufCodecs.VAR_INT.encode(buf, added.size());
                ByteBufCodecs.VAR_INT.encode(buf, removed.size());
                for (DataComponentType<?> type : added) {
                    ByteBufCodecs.VAR_INT.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
                    writeValue(buf, type, patch.map.get(type).get());
                }
                for (DataComponentType<?> type : removed) {
                    ByteBufCodecs.VAR_INT.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getId(type));
                }
            },
            buf -> {
                int addedCount = ByteBufCodecs.VAR_INT.decode(buf);
                int removedCount = ByteBufCodecs.VAR_INT.decode(buf);
                Builder builder = builder();
                for (int i = 0; i < addedCount; i++) {
                    DataComponentType<?> type = typeById(ByteBufCodecs.VAR_INT.decode(buf));
                    builder.map.put(type, Optional.of(type.streamCodec().decode(buf)));
                }
                for (int i = 0; i < removedCount; i++) {
                    builder.map.put(typeById(ByteBufCodecs.VAR_INT.decode(buf)), Optional.empty());
                }
                return builder.build();
            });

    // Optional.empty() marks a removed default.
    private final Map<DataComponentType<?>, Optional<?>> map;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    public static Builder builder() {
        return new Builder();
    }

    // Null when the patch does not mention the type; an empty Optional when it removes it.
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> Optional<? extends T> get(DataComponentType<? extends T> type) {
        return (Optional<? extends T>) map.get(type);
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableSet(map.entrySet());
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof DataComponentPatch patch && map.equals(patch.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        map.forEach((type, value) -> {
            if (out.length() > 1) {
                out.append(", ");
            }
            out.append(value.isPresent() ? type + "=>" + value.get() : REMOVED_PREFIX + type);
        });
        return out.append('}').toString();
    }

    private static DataComponentType<?> typeById(int id) {
        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.byId(id);
        if (type == null) {
            throw new IllegalArgumentException("Unknown component type id " + id);
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    private static <V> void writeValue(RegistryFriendlyByteBuf buf, DataComponentType<V> type, Object value) {
        type.streamCodec().encode(buf, (V) value);
    }

    @SuppressWarnings("unchecked")
    private static <V, T> DataResult<T> encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codecOrThrow().encodeStart(ops, (V) value);
    }

    private static <V, T> Optional<String> decodeInto(Builder builder, DataComponentType<V> type, DynamicOps<T> ops, T input) {
        if (type.isTransient()) {
            return Optional.of("transient component");
        }
        DataResult<V> value = type.codecOrThrow().parse(ops, input);
        Optional<V> decoded = value.result();
        if (decoded.isEmpty()) {
            return Optional.of(value.error().map(error -> error.message()).orElse("unknown error"));
        }
        builder.set(type, decoded.get());
        return Optional.empty();
    }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, Optional.of(value));
            return this;
        }

        public <T> Builder remove(DataComponentType<T> type) {
            map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return map.isEmpty() ? EMPTY : new DataComponentPatch(new LinkedHashMap<>(map));
        }
    }
}
