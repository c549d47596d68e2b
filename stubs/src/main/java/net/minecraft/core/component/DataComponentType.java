// Stand-in for Minecraft 1.21.1's DataComponentType (a typed key for item data, with its codecs).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import org.jetbrains.annotations.Nullable;

public interface DataComponentType<T> {
    // Null for a transient component, which is never saved.
    @Nullable
    Codec<T> codec();

    default Codec<T> codecOrThrow() {
        Codec<T> codec = codec();
        if (codec == null) {
            throw new IllegalStateException(this + " is not a persistent component");
        }
        return codec;
    }

    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    default boolean isTransient() {
        return codec() == null;
    }

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {
        @Nullable
        private Codec<T> codec;
        @Nullable
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            // Without an explicit stream codec the value is sent through its persistent codec.
            if (streamCodec == null && codec == null) {
                // This stub throws IllegalStateException here, unlike Minecraft, which fails with
                // a NullPointerException carrying the same message.
                throw new IllegalStateException("Missing Codec for component");
            }
            // The fallback uses ByteBufCodecs.fromCodec, unlike Minecraft, which wraps the
            // persistent codec with fromCodecWithRegistries so the codec can reach registries.
            return new Simple<>(codec, streamCodec != null ? streamCodec : ByteBufCodecs.fromCodec(codec));
        }

        private record Simple<T>(@Nullable Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec)
                implements DataComponentType<T> {
            @Override
            public boolean equals(Object other) {
                return this == other;
            }

            @Override
            public int hashCode() {
                return System.identityHashCode(this);
            }

            @Override
            public String toString() {
                // An unregistered type prints as "null" here, unlike Minecraft, which prints
                // "[unregistered]".
                return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
            }
        }
    }
}
