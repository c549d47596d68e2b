package teltero.badgeit.network;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import teltero.badgeit.badge.BadgeDesign;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Data sent to the client when the station screen opens: the optional start design, hold
 * duration, and the configured maximum edition size.
 */
public record BadgeStationOpenData(Optional<BadgeDesign> initial, int holdSeconds, int maxEditionSize) {

	/**
	 * The optional design is written as a presence flag followed by the design. The two ints are
	 * VAR_INTs and must be written in this order.
	 */
	public static final StreamCodec<ByteBuf, BadgeStationOpenData> STREAM_CODEC = StreamCodec.composite(
			BadgeDesign.STREAM_CODEC.apply(ByteBufCodecs::optional), BadgeStationOpenData::initial,
			ByteBufCodecs.VAR_INT, BadgeStationOpenData::holdSeconds,
			ByteBufCodecs.VAR_INT, BadgeStationOpenData::maxEditionSize,
			BadgeStationOpenData::new);
}
