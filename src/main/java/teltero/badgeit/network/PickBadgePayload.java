/*
 * Covers both pick cases in one record, told apart by the sign of entityId. entity() sets the id
 * with zero position and hit. block() sets the id to -1 and keeps the real position and hit. All
 * three fields are always encoded, even when unused.
 */
package teltero.badgeit.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Middle-click pick on a badge: the entity frame it hit, or the exact point
 *  it hit on a block. */
public record PickBadgePayload(int entityId, BlockPos pos, Vec3 hit) implements CustomPacketPayload {
    public static final Type<PickBadgePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("badgeit", "pick_badge"));

    /**
     * The encoder writes a VarInt id, the position, then x, y and z as raw doubles. Java evaluates
     * constructor arguments left to right, so the decoder's three readDouble calls return x, y and
     * z in the written order.
     */
    public static final StreamCodec<ByteBuf, PickBadgePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> {
                ByteBufCodecs.VAR_INT.encode(buf, payload.entityId());
                BlockPos.STREAM_CODEC.encode(buf, payload.pos());
                buf.writeDouble(payload.hit().x);
                buf.writeDouble(payload.hit().y);
                buf.writeDouble(payload.hit().z);
            },
            buf -> new PickBadgePayload(
                    ByteBufCodecs.VAR_INT.decode(buf),
                    BlockPos.STREAM_CODEC.decode(buf),
                    new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble())));

    public static PickBadgePayload entity(int entityId) {
        // For entity picks, BlockPos.ZERO and Vec3.ZERO are placeholders that PickBadgeHandler
        // never reads.
        return new PickBadgePayload(entityId, BlockPos.ZERO, Vec3.ZERO);
    }

    public static PickBadgePayload block(BlockPos pos, Vec3 hit) {
        // The -1 id is what makes isEntity return false for this case.
        return new PickBadgePayload(-1, pos, hit);
    }

    public boolean isEntity() {
        // Id 0 counts as an entity. Any negative id sent by a client takes the block path.
        return this.entityId >= 0;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
