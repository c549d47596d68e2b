// Stand-in for Minecraft 1.21.1's UUIDUtil (UUID as four ints in saved data, two longs on the wire).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.INT.listOf().comapFlatMap(UUIDUtil::fromInts, UUIDUtil::toInts);
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, id) -> {
                buf.writeLong(id.getMostSignificantBits());
                buf.writeLong(id.getLeastSignificantBits());
            },
            buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }

    private static DataResult<UUID> fromInts(List<Integer> ints) {
        if (ints.size() != 4) {
            return DataResult.error(() -> "Input is not a list of 4 elements but " + ints.size());
        }
        long most = ((long) ints.get(0) << 32) | (ints.get(1) & 0xFFFFFFFFL);
        long least = ((long) ints.get(2) << 32) | (ints.get(3) & 0xFFFFFFFFL);
        return DataResult.success(new UUID(most, least));
    }

    private static List<Integer> toInts(UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return List.of((int) (most >> 32), (int) most, (int) (least >> 32), (int) least);
    }
}
