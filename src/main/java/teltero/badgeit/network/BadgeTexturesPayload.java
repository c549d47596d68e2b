package teltero.badgeit.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server → client: badge textures, spread over {@code total} batches.
 */
public record BadgeTexturesPayload(int index, int total, List<Entry> entries) implements CustomPacketPayload {

	/** Cumulative PNG bytes per batch. */
	public static final int BATCH_BYTES = 512 * 1024;

	public static final Type<BadgeTexturesPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("badgeit", "textures_sync"));

	public BadgeTexturesPayload {
		// An immutable copy is taken, so later changes to the caller's list do not affect the
		// payload. List.copyOf rejects null entries.
		entries = List.copyOf(entries);
	}

	public boolean isLast() {
		// For example, total 3 makes index 2 the last batch. batches() always produces at least
		// one batch.
		return index == total - 1;
	}

	public record Entry(ResourceLocation id, byte[] bytes) {
		/** 64 KiB per texture at most; the catalogue drops larger files when it loads. */
		public static final int MAX_BYTES = 64 * 1024;

		/**
		 * A single texture is capped at MAX_BYTES on the wire. Batching never splits a file, so this
		 * per-texture cap is separate from BATCH_BYTES.
		 */
		public static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
				ResourceLocation.STREAM_CODEC, Entry::id,
				ByteBufCodecs.byteArray(MAX_BYTES), Entry::bytes,
				Entry::new);
	}

	public static final StreamCodec<RegistryFriendlyByteBuf, BadgeTexturesPayload> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT, BadgeTexturesPayload::index,
					ByteBufCodecs.VAR_INT, BadgeTexturesPayload::total,
					Entry.STREAM_CODEC.apply(ByteBufCodecs.list()), BadgeTexturesPayload::entries,
					BadgeTexturesPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
