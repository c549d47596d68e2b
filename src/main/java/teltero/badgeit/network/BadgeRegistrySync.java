/*
 * Syncs badge data to one player: textures go out first as size-bounded batches, then a single
 * payload carries the registry snapshot and the style costs read from config. On the client,
 * applyOnClient installs that snapshot and resets the layer resolver's warnings.
 */
package teltero.badgeit.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import teltero.badgeit.badge.cost.StyleCosts;
import teltero.badgeit.badge.registry.BadgeLayerResolver;
import teltero.badgeit.badge.registry.BadgeRegistries;
import teltero.badgeit.badge.registry.BadgeRegistry;
import teltero.badgeit.badge.registry.BadgeTexturePack;
import teltero.badgeit.platform.Services;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** Pushes registry + textures + styleCosts to a client. */
public final class BadgeRegistrySync {

	private BadgeRegistrySync() {
	}

	public static void sendTo(ServerPlayer player) {
		// All texture batches are queued, in index order, before the registry payload for this
		// player.
		for (BadgeTexturesPayload batch : batches(BadgeRegistries.serverTextures())) {
			Services.PLATFORM.sendPayloadToPlayer(player, batch);
		}
		Services.PLATFORM.sendPayloadToPlayer(player,
				new BadgeRegistrySyncPayload(BadgeRegistries.server(), StyleCosts.fromConfig()));
	}

	/** Groups whole PNGs into batches by cumulative size; a PNG is never split. */
	static List<BadgeTexturesPayload> batches(BadgeTexturePack pack) {
		List<List<BadgeTexturesPayload.Entry>> groups = new ArrayList<>();
		List<BadgeTexturesPayload.Entry> current = new ArrayList<>();
		int currentBytes = 0;
		for (Map.Entry<ResourceLocation, byte[]> file : pack.files().entrySet()) {
			int size = file.getValue().length;
			// A new batch starts only when the current one is non-empty, so a single file larger
			// than BATCH_BYTES still gets a batch of its own. E.g. with a 512 KiB limit, files of
			// 300, 300 and 100 KiB give batches [300] and [300, 100].
			if (!current.isEmpty() && currentBytes + size > BadgeTexturesPayload.BATCH_BYTES) {
				groups.add(current);
				current = new ArrayList<>();
				currentBytes = 0;
			}
			current.add(new BadgeTexturesPayload.Entry(file.getKey(), file.getValue()));
			currentBytes += size;
		}
		// The last group is added even when empty, so an empty pack still yields one batch with
		// total 1.
		groups.add(current);
		List<BadgeTexturesPayload> out = new ArrayList<>(groups.size());
		for (int i = 0; i < groups.size(); i++) {
			// Each batch carries its index and the group count, so the receiver can tell which one
			// is last.
			out.add(new BadgeTexturesPayload(i, groups.size(), groups.get(i)));
		}
		return out;
	}

	/** Client side: applies the received snapshot. */
	public static void applyOnClient(BadgeRegistry registry, StyleCosts styleCosts) {
		BadgeRegistries.setClient(registry);
		BadgeRegistries.setClientStyleCosts(styleCosts);
		BadgeLayerResolver.resetWarnings();
	}
}
