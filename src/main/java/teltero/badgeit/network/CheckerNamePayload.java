/*
 * Sends a checker block position, a typed name and a confirm flag from client to server. With
 * confirm false the server only reports whether the name is found; with true it may also set the
 * checker's target.
 */
package teltero.badgeit.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Client → server: player name typed in the checker screen, to resolve to an uuid. */
public record CheckerNamePayload(BlockPos pos, String name, boolean confirm) implements CustomPacketPayload {

	public static final Type<CheckerNamePayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("badgeit", "checker_name"));
	/**
	 * The server acts only on names of 1 to 16 letters, digits or underscores and drops others
	 * without any reply.
	 */
	public static final StreamCodec<ByteBuf, CheckerNamePayload> STREAM_CODEC = StreamCodec.composite(
			BlockPos.STREAM_CODEC, CheckerNamePayload::pos,
			ByteBufCodecs.STRING_UTF8, CheckerNamePayload::name,
			ByteBufCodecs.BOOL, CheckerNamePayload::confirm,
			CheckerNamePayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
