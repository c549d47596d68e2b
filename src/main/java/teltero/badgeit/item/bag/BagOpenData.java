package teltero.badgeit.item.bag;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.DyeColor;

/**
 * Open-time data sent to the client: the layout (pages), the slot holding the bag itself
 * (-1 when there is none), and the bag's dye color.
 */
public record BagOpenData(int pages, int lockedSlot, Optional<DyeColor> color) {

	/**
	 * The field order here is the wire layout. lockedSlot is a fixed-width INT, so -1 always takes
	 * four bytes.
	 */
	public static final StreamCodec<ByteBuf, BagOpenData> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, BagOpenData::pages,
			ByteBufCodecs.INT, BagOpenData::lockedSlot,
			ByteBufCodecs.optional(DyeColor.STREAM_CODEC), BagOpenData::color,
			BagOpenData::new
	);
}
