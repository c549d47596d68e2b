/*
 * Answers a check-only name request from server to client. The name echoes the one sent, and found
 * is true only when it resolved to a player who has created designs. No reply is sent for a
 * confirmed request.
 */
package teltero.badgeit.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: answer to a name check. */
public record CheckerResultPayload(String name, boolean found) implements CustomPacketPayload {

	public static final Type<CheckerResultPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("badgeit", "checker_result"));
	public static final StreamCodec<ByteBuf, CheckerResultPayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.STRING_UTF8, CheckerResultPayload::name,
			ByteBufCodecs.BOOL, CheckerResultPayload::found,
			CheckerResultPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
