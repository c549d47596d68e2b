// Stand-in for Minecraft 1.21.1's StringRepresentable (enums saved by their serialized name).
package net.minecraft.util;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import org.jetbrains.annotations.Nullable;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) {
        return new EnumCodec<>(values.get());
    }

    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new LinkedHashMap<>();
        private final Codec<E> codec;

        public EnumCodec(E[] values) {
            for (E value : values) {
                byName.put(value.getSerializedName(), value);
            }
            // Strings only: Minecraft's enum codec also reads and writes ordinals under compressed
            // ops.
            this.codec = Codec.STRING.comapFlatMap(
                    name -> {
                        E value = byName.get(name);
                        return value != null ? DataResult.success(value)
                                : DataResult.error(() -> "Unknown element name: " + name + " (expected one of " + Arrays.toString(byName.keySet().toArray()) + ")");
                    },
                    StringRepresentable::getSerializedName);
        }

        @Nullable
        public E byName(@Nullable String name) {
            return name == null ? null : byName.get(name);
        }

        public E byName(@Nullable String name, E defaultValue) {
            E value = byName(name);
            return value != null ? value : defaultValue;
        }

        @Override
        public <T> DataResult<Pair<E, T>> decode(DynamicOps<T> ops, T input) {
            return codec.decode(ops, input);
        }

        @Override
        public <T> DataResult<T> encode(E input, DynamicOps<T> ops, T prefix) {
            return codec.encode(input, ops, prefix);
        }
    }
}
