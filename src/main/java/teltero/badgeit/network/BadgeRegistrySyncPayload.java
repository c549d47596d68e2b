/*
 * Carries the whole badge registry and the style costs from server to client in one custom payload
 * under the badgeit:registry_sync id.
 */
package teltero.badgeit.network;

import teltero.badgeit.badge.cost.StyleCosts;
import teltero.badgeit.badge.registry.BadgeRegistry;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server → client: pushes the complete snapshot of the {@link BadgeRegistry}. */
public record BadgeRegistrySyncPayload(BadgeRegistry registry, StyleCosts styleCosts) implements CustomPacketPayload {

	public static final Type<BadgeRegistrySyncPayload> TYPE =
			new Type<>(ResourceLocation.fromNamespaceAndPath("badgeit", "registry_sync"));
	/**
	 * Both parts are written through their data codecs wrapped by fromCodec, so the wire form
	 * follows BadgeRegistry.CODEC and StyleCosts.CODEC rather than a hand-written layout.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, BadgeRegistrySyncPayload> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.fromCodec(BadgeRegistry.CODEC), BadgeRegistrySyncPayload::registry,
					ByteBufCodecs.fromCodec(StyleCosts.CODEC), BadgeRegistrySyncPayload::styleCosts,
					BadgeRegistrySyncPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
