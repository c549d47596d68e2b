// Stand-in for Minecraft 1.21.1's ByteBufCodecs (only what this mod and the other stand-ins call).
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.VarInt;

// Encoders and decoders reject values over their limits with IllegalArgumentException.
public interface ByteBufCodecs {
    int MAX_INITIAL_COLLECTION_SIZE = 65536;
    long NBT_QUOTA = 2097152L;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);

    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);

    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(FriendlyByteBuf.MAX_STRING_LENGTH);

    StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of(
            FriendlyByteBuf::writeNbt, buf -> FriendlyByteBuf.readNbt(buf, NbtAccounter.create(NBT_QUOTA)));

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, text) -> Utf8String.write(buf, text, maxLength), buf -> Utf8String.read(buf, maxLength));
    }

    static StreamCodec<ByteBuf, byte[]> byteArray(int maxSize) {
        // Limit failures here and in list throw IllegalArgumentException; Minecraft throws netty's
        // EncoderException when writing and DecoderException when reading.
        return StreamCodec.of((buf, bytes) -> {
            if (bytes.length > maxSize) {
                throw new IllegalArgumentException("ByteArray with size " + bytes.length + " is bigger than allowed " + maxSize);
            }
            FriendlyByteBuf.writeByteArray(buf, bytes);
        }, buf -> FriendlyByteBuf.readByteArray(buf, maxSize));
    }

    // The value travels as NBT made by the codec through NbtOps.
    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        // Codec failures also surface as IllegalArgumentException, where Minecraft's fromCodec
        // throws DecoderException on read and EncoderException on write.
        return TAG.map(tag -> parseTag(codec, NbtOps.INSTANCE, tag), value -> encodeTag(codec, NbtOps.INSTANCE, value));
    }

    private static <T> T parseTag(Codec<T> codec, DynamicOps<Tag> ops, Tag tag) {
        return codec.parse(ops, tag).getOrThrow(message -> new IllegalArgumentException("Failed to decode: " + message + " " + tag));
    }

    private static <T> Tag encodeTag(Codec<T> codec, DynamicOps<Tag> ops, T value) {
        return codec.encodeStart(ops, value).getOrThrow(message -> new IllegalArgumentException("Failed to encode: " + message + " " + value));
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return new StreamCodec<>() {
            @Override
            public Optional<V> decode(B buf) {
                return buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty();
            }

            @Override
            public void encode(B buf, Optional<V> value) {
                buf.writeBoolean(value.isPresent());
                value.ifPresent(v -> codec.encode(buf, v));
            }
        };
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    // A VarInt count, then each element; a count above maxSize fails on both sides.
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buf) {
                int size = VarInt.read(buf);
                if (size < 0 || size > maxSize) {
                    throw new IllegalArgumentException(size + " elements exceeded max size of: " + maxSize);
                }
                List<V> list = new ArrayList<>(Math.min(size, MAX_INITIAL_COLLECTION_SIZE));
                for (int i = 0; i < size; i++) {
                    list.add(codec.decode(buf));
                }
                return list;
            }

            @Override
            public void encode(B buf, List<V> list) {
                if (list.size() > maxSize) {
                    throw new IllegalArgumentException(list.size() + " elements exceeded max size of: " + maxSize);
                }
                VarInt.write(buf, list.size());
                for (V value : list) {
                    codec.encode(buf, value);
                }
            }
        };
    }

    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return new StreamCodec<>() {
            @Override
            public T decode(ByteBuf buf) {
                return byId.apply(VarInt.read(buf));
            }

            @Override
            public void encode(ByteBuf buf, T value) {
                VarInt.write(buf, toId.applyAsInt(value));
            }
        };
    }
}
