/*
 * Carries a checker block's position and a target name so the checker's screen can open for that
 * block. The position is encoded first, then the name.
 */
package teltero.badgeit.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Opens a checker's screen, naming its target. */
public record OpenCheckerScreenPayload(BlockPos pos, String targetName) implements CustomPacketPayload {
    public static final Type<OpenCheckerScreenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("badgeit", "open_checker_screen"));

    /**
     * STRING_UTF8 applies the library's default length limit, not the NOTE_MAX_CHARS cap that the
     * note payloads use.
     */
    public static final StreamCodec<ByteBuf, OpenCheckerScreenPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, OpenCheckerScreenPayload::pos,
            ByteBufCodecs.STRING_UTF8, OpenCheckerScreenPayload::targetName,
            OpenCheckerScreenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Every instance reports the single badgeit:open_checker_screen type.
        return TYPE;
    }
}
